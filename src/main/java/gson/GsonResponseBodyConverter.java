/*
 * Parses a Retrofit response body as JSON with a Gson TypeAdapter, reading from the body's
 * character stream.
 */
package gson;

import com.google.gson.JsonIOException;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okhttp3.ResponseBody;

final class GsonResponseBodyConverter implements Converter {
  private final Gson gson;
  private final TypeAdapter adapter;

  GsonResponseBodyConverter(Gson gson, TypeAdapter adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public Object convert(Object value) throws java.io.IOException {
    ResponseBody body = (ResponseBody) value;
    com.google.gson.stream.JsonReader jsonReader = gson.newJsonReader(body.charStream());
    try {
      Object result = adapter.read(jsonReader);
      // Content after the first JSON value, for example a body of {} {}, fails the conversion
      // instead of being silently ignored.
      if (jsonReader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT) {
        throw new JsonIOException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      // Runs whether the read succeeds or throws, so the body is always closed.
      body.close();
    }
  }
}
