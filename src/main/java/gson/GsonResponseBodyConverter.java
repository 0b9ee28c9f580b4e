package gson;

import com.google.gson.JsonIOException;

import hb.i_2;

import app.json.dates.f_2;
import app.json.dates.s_2;

import x9.f0_2;

final class GsonResponseBodyConverter implements i_2 {
  private final f_2 gson;
  private final s_2 adapter;

  GsonResponseBodyConverter(f_2 gson, s_2 adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public Object a(Object value) {
    f0_2 body = (f0_2) value;
    e6.a_2 jsonReader = gson.q(body.b());
    try {
      Object result = adapter.b(jsonReader);
      // Content after the first JSON value is rejected rather than silently ignored.
      if (jsonReader.a0() != e6.b_2.END_DOCUMENT) {
        throw new JsonIOException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      body.close();
    }
  }
}
