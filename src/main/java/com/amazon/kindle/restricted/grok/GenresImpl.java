/*
 * Reads a page of genres in two passes over the same JSON. First, parseURIs fills the inherited
 * URI collection from "genres" and "genre_uri". Then the object it returns supplies the same array
 * again, and one GenreImpl is built for each entry. Each GenreImpl keeps its whole JSON object and
 * reads the URI, the name and the JSON text from it on every call.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Genres;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * A page of genres ("genres" entries: genre_uri and its localised name).
 */
public class GenresImpl extends AbstractGrokCollection implements Genres {

    private List<Genre> mGenres;

    public GenresImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public GenresImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONArray genres = (JSONArray) parseURIs("genres", "genre_uri").get("genres");
        mGenres = new ArrayList<Genre>();
        // A missing "genres" array gives an empty list, and the entries keep their array order.
        for (int i = 0; genres != null && i < genres.size(); i++) {
            mGenres.add(new GenreImpl((JSONObject) genres.get(i)));
        }
    }

    public List<Genre> getGenres() {
        return mGenres;
    }

    public static class GenreImpl implements Genre {

        private final JSONObject mJson;

        public GenreImpl(JSONObject json) throws GrokResourceException {
            mJson = json;
        }

        public String getURI() {
            return (String) mJson.get("genre_uri");
        }

        public LString getText() {
            // The name is parsed from its object on each call, and nothing is cached here.
            return GrokResourceUtils.parseLString((JSONObject) mJson.get("name"));
        }

        public String getJSON() {
            // The object is serialised again by json-simple on each call.
            return mJson.toJSONString();
        }
    }
}
