package com.amazon.kindle.model.content;

import com.amazon.kcp.library.models.BookType;

/**
 * ID of a book: its serialized form and its type.
 */
public interface IBookID {

	String getSerializedForm();

	BookType getType();
}
