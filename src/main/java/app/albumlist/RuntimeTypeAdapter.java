/*
 * A Gson adapter that reads with the delegate for the declared type. When writing, it may switch
 * to Gson's adapter for the value's actual class. write asks getRuntimeTypeIfMoreSpecific for a
 * type, and if that differs from the declared one it fetches that type's adapter. That adapter is
 * used unless it is reflective while the delegate is not.
 */
package app.albumlist;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {

    private final Gson gson;

    private final Type declaredType;

    private final TypeAdapter<T> delegate;

    RuntimeTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = type;
    }

    private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        // For a non-null value, a declared Object, type variable or plain Class is replaced by the
        // value's class. For example, a declared Animal with a Dog value gives Dog.class. A
        // parameterized type such as List<String> is kept, and so is any type when the value is
        // null.
        if (value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class<?>)) {
            type = value.getClass();
        }
        return type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = delegate;
        Type runtimeType = getRuntimeTypeIfMoreSpecific(declaredType, value);
        // A reference comparison is enough: when the value's class equals the declared Class, it
        // is the same Class object.
        if (runtimeType != declaredType) {
            TypeAdapter runtimeAdapter = gson.getAdapter(TypeToken.get(runtimeType));
            // A reflective adapter for the runtime type does not replace a non-reflective delegate.
            if (!(runtimeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter) || delegate instanceof ReflectiveTypeAdapterFactory.Adapter) {
                chosen = runtimeAdapter;
            }
        }
        chosen.write(out, value);
    }
}
