/*
 * Writes a value as a JSON request body: the Gson TypeAdapter writes into an in-memory buffer
 * through a UTF-8 writer.
 */
package gson;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okhttp3.RequestBody;
import okhttp3.MediaType;

final class GsonRequestBodyConverter implements Converter {
  /**
   * Content type attached to every body; its charset matches the UTF_8 encoder used for writing.
   */
  private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter adapter;

  GsonRequestBodyConverter(Gson gson, TypeAdapter adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public RequestBody convert(Object value) throws IOException {
    okio.Buffer buffer = new okio.Buffer();
    Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
    com.google.gson.stream.JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing the JsonWriter also closes and flushes the OutputStreamWriter into the buffer;
    // reading the ByteString before that could miss characters still held in the writer.
    jsonWriter.close();
    return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
  }
}
