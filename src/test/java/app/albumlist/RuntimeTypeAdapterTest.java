/*
 * Tests RuntimeTypeAdapter with Gson: writing goes by the value's runtime class, so subclass
 * fields are included; reading goes through the delegate given for the declared type.
 */
package app.albumlist;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import java.io.IOException;

public class RuntimeTypeAdapterTest {

    static class Base {
        String name = "base";
    }

    static class Child extends Base {
        int size = 7;
    }

    @Test
    public void writesWithRuntimeAdapterAndReadsThroughDelegate() throws IOException {
        Gson gson = new Gson();
        RuntimeTypeAdapter<Base> adapter =
                new RuntimeTypeAdapter<>(gson, gson.getAdapter(Base.class), Base.class);

        // The expected JSON lists Child's own field before the inherited one, while a plain Base
        // writes only name.
        assertEquals("{\"size\":7,\"name\":\"base\"}", adapter.toJson(new Child()));
        assertEquals("{\"name\":\"base\"}", adapter.toJson(new Base()));
        // Reading always yields Base, even when the JSON carries Child's size field.
        assertEquals(Base.class, adapter.fromJson("{\"name\":\"x\",\"size\":1}").getClass());
    }

    @Test
    public void reflectiveRuntimeAdapterKeepsCustomDelegate() {
        TypeAdapter<Base> custom = new TypeAdapter<Base>() {
            @Override
            public void write(JsonWriter out, Base value) throws IOException {
                out.value(value.name);
            }

            @Override
            public Base read(JsonReader in) throws IOException {
                Base base = new Base();
                base.name = in.nextString();
                return base;
            }
        };
        Gson gson = new GsonBuilder().registerTypeAdapter(Base.class, custom).create();
        // Gson's adapter for Child is reflective here, while the delegate is custom.
        RuntimeTypeAdapter<Base> adapter = new RuntimeTypeAdapter<>(gson, custom, Base.class);

        // The expected output is the custom delegate's bare string, so a reflective runtime
        // adapter does not replace a registered custom one.
        assertEquals("\"base\"", adapter.toJson(new Child()));
    }
}
