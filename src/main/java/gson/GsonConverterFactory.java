package gson;

import hb.f0_2;
import hb.i_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import app.json.dates.f_2;
import app.json.dates.s_2;

public final class GsonConverterFactory extends i_2.a_2 {
  /**
   * Create an instance using a default {@link f_2} instance for
   * conversion.
   */
  public static GsonConverterFactory f() {
    return create(new f_2());
  }

  /**
   * Create an instance using {@code gson} for conversion.
   */
  public static GsonConverterFactory create(f_2 gson) {
    // Rejects null here so the failure surfaces at creation, not on first conversion.
    if (gson == null) throw new NullPointerException("gson == null");
    return new GsonConverterFactory(gson);
  }

  private final f_2 gson;

  private GsonConverterFactory(f_2 gson) {
    this.gson = gson;
  }

  @Override
  public i_2 c(Type type, Annotation[] annotations, Annotation[] methodAnnotations, f0_2 retrofit) {
    s_2 adapter = gson.m(d6.a_2.b(type));
    return new GsonRequestBodyConverter(gson, adapter);
  }

  @Override
  public i_2 d(Type type, Annotation[] annotations, f0_2 retrofit) {
    s_2 adapter = gson.m(d6.a_2.b(type));
    return new GsonResponseBodyConverter(gson, adapter);
  }
}
