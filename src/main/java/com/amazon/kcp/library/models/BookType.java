/*
 * Maps each book type to a numeric value and a content-type code string, with a lookup from a code
 * back to a type and fixed groupings for periodicals and documents.
 */
package com.amazon.kcp.library.models;

import java.util.EnumSet;
import java.util.Set;

public enum BookType
{


    /**
     * Fallback returned by getBookTypeFor for any code that matches no other entry, including
     * null.
     */
    BT_UNKNOWN(-1, ""),
    BT_EBOOK(0, "EBOK"),
    BT_EBOOK_SAMPLE(1, "EBSP"),
    BT_EBOOK_MAGAZINE(2, "MAGZ"),
    BT_EBOOK_NEWSPAPER(3, "NWPR"),
    BT_EBOOK_PDOC(4, "PDOC"),		
    BT_EBOOK_PSNL(5, "PSNL"),		
    BT_OFFICE_DOC(6, "OFFICE_DOC"),
    BT_AUDIBLE_AUDIOBOOK(7, "AUDI");

    private String name;  
    private int value;

    BookType(int value,String name)
    {
        this.value = value;
        this.name = name;
    }


    public String getName()
    {
        return name;
    }

    public int getValue() {
        return value;
    }

    public static BookType getBookTypeFor(String cdeContentType)
    {
        // Linear scan in declaration order with an exact, case-sensitive match: "MAGZ" gives
        // BT_EBOOK_MAGAZINE, "magz" gives BT_UNKNOWN, and "" matches BT_UNKNOWN's own code.
        for (BookType bookType : BookType.values())
        {
            if (bookType.getName().equals(cdeContentType))
            {
                return bookType;
            }
        }
        return BT_UNKNOWN;
    }

    public static String getCDEContentTypeFor( BookType bookType )
    {
        // Throws NullPointerException when bookType is null.
        return bookType.getName();
    }

    /**
     * Returns the set of periodical book types: magazines and newspapers.
     * 
     * @return All periodical book types
     */
    public static Set<BookType> getPeriodicalBookTypes()
    {
        // A new EnumSet is built on each call, so a caller may modify the result without affecting
        // later calls.
        return EnumSet.of(BookType.BT_EBOOK_NEWSPAPER, BookType.BT_EBOOK_MAGAZINE);
    }

    /**
     * Returns true iff the passed in bookType is a document type.
     */
    public static boolean isDocument( BookType bookType )
    {
        return (BookType.BT_EBOOK_PDOC == bookType || BookType.BT_EBOOK_PSNL == bookType || BookType.BT_OFFICE_DOC == bookType);
    }
}
