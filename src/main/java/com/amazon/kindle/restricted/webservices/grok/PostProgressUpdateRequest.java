/*
 * Builds a POST request reporting reading progress on a book as a fraction, with an optional note.
 * The short constructor wraps a plain note string in an LString and takes the language tag from
 * the JVM's default locale at construction time. It then delegates to the full constructor, which
 * encodes the JSON body once.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.ebook.util.text.LanguageTag;
import com.amazon.ebook.util.text.StringUtil;

import java.util.Locale;

import org.json.simple.JSONObject;

public class PostProgressUpdateRequest extends GrokServiceRequest
{
  private final String actorUri;
  private final String bookUri;
  private final int numerator;
  private final int denominator;
  private final String type;
  private final LString note;
  private final long timestamp;
  private final String languageTag;

  public PostProgressUpdateRequest(String actorUri, String bookUri, int numerator, int denominator, String type, String note, long timestamp)
  {
    // A null note stays null instead of being wrapped, so the note block is later skipped.
    this(actorUri, bookUri, numerator, denominator, type, note == null ? null : new LString(note), timestamp, LanguageTag.toLanguage(Locale.getDefault()));
  }

  public PostProgressUpdateRequest(String actorUri, String bookUri, int numerator, int denominator, String type, LString note, long timestamp, String languageTag)
  {
    this.actorUri = actorUri;
    this.bookUri = bookUri;
    this.numerator = numerator;
    this.denominator = denominator;
    this.type = type;
    this.note = note;
    this.timestamp = timestamp;
    this.languageTag = languageTag;
    // Runs last so that every field read by createJsonRequestBody is already assigned.
    setJsonRequestBody(createJsonRequestBody());
  }

  private String createJsonRequestBody()
  {
    JSONObject jsonBody = new JSONObject();
    jsonBody.put("actor_uri", this.actorUri);
    jsonBody.put("book_uri", this.bookUri);

    // Progress is sent as a separate numerator and denominator, for example 45 and 300, not as a
    // computed percentage.
    JSONObject progressUpdate = new JSONObject();
    progressUpdate.put("progress_type", this.type);
    progressUpdate.put("numerator", Integer.valueOf(this.numerator));
    progressUpdate.put("denominator", Integer.valueOf(this.denominator));
    jsonBody.put("progress_update", progressUpdate);

    // The note block is added only when a note exists and its display text is non-empty; otherwise
    // no note_text key appears.
    if ((this.note != null) && (StringUtil.isNotEmpty(this.note.getDisplay()))) {
      JSONObject noteJSON = new JSONObject();
      noteJSON.put("text", this.note.getDisplay());
      noteJSON.put("language", this.note.getLanguage());
      jsonBody.put("note_text", noteJSON);
    }
    jsonBody.put("origin_language_tag", this.languageTag);
    jsonBody.put("timestamp", Long.valueOf(this.timestamp));

    // For json-simple's JSONObject, toString yields the same JSON text as toJSONString.
    return jsonBody.toString();
  }

  public RequestMetric getMetric()
  {
    return RequestMetric.POST_PROGRESS_UPDATE;
  }

  public String getHttpRequestMethod()
  {
    return "POST";
  }

  public String getURLKey()
  {
    return "cmd.grok.postProgressUpdate";
  }
}
