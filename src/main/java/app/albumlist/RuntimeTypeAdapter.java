package app.albumlist;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes each value with the adapter for its runtime class when that is more specific than the
 * declared type. Reading always goes through the delegate.
 */
final class RuntimeTypeAdapter<T> extends ValueAdapter<T> {

    private final JsonMapper gson;

    private final Type declaredType;

    private final ValueAdapter<T> delegate;

    RuntimeTypeAdapter(JsonMapper gson, ValueAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = type;
    }

    /**
     * Null values and non-class types such as parameterized types keep the declared type.
     */
    private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        if (value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class<?>)) {
            type = value.getClass();
        }
        return type;
    }

    @Override
    public T read(JsonInput in) {
        return delegate.read(in);
    }

    @Override
    public void write(JsonOutput out, T value) {
        ValueAdapter chosen = delegate;
        Type runtimeType = getRuntimeTypeIfMoreSpecific(declaredType, value);
        // An identity check is enough because one class always gives the same Class object. An
        // exact match keeps the delegate.
        if (runtimeType != declaredType) {
            ValueAdapter runtimeAdapter = gson.getAdapter(TypeKey.of(runtimeType));
            // A reflective adapter for the runtime type does not replace a non-reflective delegate.
            if (!(runtimeAdapter instanceof ReflectiveAdapterFactory.Adapter) || delegate instanceof ReflectiveAdapterFactory.Adapter) {
                chosen = runtimeAdapter;
            }
        }
        chosen.write(out, value);
    }
}
