package gson;

import hb.i_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import app.json.dates.f_2;
import app.json.dates.s_2;

import x9.d0_2;
import x9.y_2;

final class GsonRequestBodyConverter implements i_2 {
  /**
   * Bodies are always labelled UTF-8 JSON, matching the encoding of the writer below.
   */
  private static final y_2 MEDIA_TYPE = y_2.d("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final f_2 gson;
  private final s_2 adapter;

  GsonRequestBodyConverter(f_2 gson, s_2 adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public d0_2 a(Object value) throws IOException {
    ma.c_2 buffer = new ma.c_2();
    Writer writer = new OutputStreamWriter(buffer.N(), UTF_8);
    e6.c_2 jsonWriter = gson.r(writer);
    adapter.d(jsonWriter, value);
    // Close before reading the buffer: OutputStreamWriter keeps characters buffered until flushed
    // or closed.
    jsonWriter.close();
    return d0_2.c(MEDIA_TYPE, buffer.R());
  }
}
