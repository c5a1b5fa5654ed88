/*
 * Stores converters grouped under string keys and answers queries by walking the keys in their
 * current order, so results follow key order and, within a key, registration order. reorderKeys
 * changes that priority without touching the stored converters. Every public method is
 * synchronized on the registry, so registration, queries and reordering never interleave.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Central registry of converters. Matching is performed using subtype relationships:
 * For a converter registered with C : T -> R and a query requesting
 * QT -> QR, the converter will be returned if T is a supertype of QT and QR
 * is a supertype of R.
 */
public final class ConverterRegistry {

    private static final class RegisteredConverter<T,R> {
        private final Class<T> inputType;
        final Class<R> outputType;
        final Converter<T,R> converter;

        public RegisteredConverter(
                @NonNull Class<T> inputType,
                @NonNull Class<R> outputType,
                Converter<T, R> converter) {
            this.inputType = inputType;
            this.outputType = outputType;
            this.converter = converter;
        }

        public boolean matches(
                @NonNull Class<?> requestedInputType,
                @NonNull Class<?> requestedOutputType) {
            // A converter registered as Object -> String matches a query String -> CharSequence,
            // but not a query Object -> Integer, because Integer is not assignable from String.
            return inputType.isAssignableFrom(requestedInputType)
                    && requestedOutputType.isAssignableFrom(outputType);
        }
    }

    /**
     * Holds the key order used by all queries, kept apart from the HashMap because a HashMap has
     * no order.
     */
    private final ArrayList<String> keys = new ArrayList<>();
    private final HashMap<String, List<RegisteredConverter<?,?>>> converters = new HashMap<>();

    public ConverterRegistry() {
    }

    @NonNull
    private synchronized List<RegisteredConverter<?,?>> getOrCreateList(
            @NonNull String key) {
        // A key joins the order only the first time it is seen, so later registrations keep its
        // position.
        if (!keys.contains(key)) {
            keys.add(key);
        }
        List<RegisteredConverter<?,?>> list = converters.get(key);
        if (list == null) {
            list = new ArrayList<>();
            converters.put(key, list);
        }
        return list;
    }

    public synchronized void register(
            @NonNull Converter converter,
            @NonNull Class<?> inputType,
            @NonNull Class<?> outputType,
            @NonNull String key) {
        // Registering the same converter twice under one key stores two entries, and getConverters
        // then returns it twice.
        getOrCreateList(key).add(new RegisteredConverter<>(inputType, outputType, converter));
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized ArrayList<Converter> getConverters(
            @NonNull Class inputType,
            @NonNull Class outputType) {
        ArrayList<Converter> matches = new ArrayList<>();
        for (String key: keys) {
            List<RegisteredConverter<?, ?>> converters = this.converters.get(key);
            // Skips keys that are in the order but were never registered, which reorderKeys can
            // introduce.
            if (converters == null) {
                continue;
            }
            for (RegisteredConverter<?, ?> converter : converters) {
                if (converter.matches(inputType, outputType)) {
                    matches.add(converter.converter);
                }
            }
        }
        return matches;
    }

    @NonNull
    public synchronized ArrayList<Class<?>> getResponseTypes(
            @NonNull Class<?> inputType,
            @NonNull Class<?> filter) {
        ArrayList<Class<?>> matches = new ArrayList<>();
        for (String key : keys) {
            List<RegisteredConverter<?, ?>> converters = this.converters.get(key);
            if (converters == null) {
                continue;
            }
            for (RegisteredConverter<?, ?> r : converters) {
                if (r.matches(inputType, filter)
                        && !matches.contains(r.outputType)) {
                    matches.add(r.outputType);
                }
            }
        }
        return matches;
    }

    /**
     * Puts the given keys first, followed by the remaining existing keys in their previous order.
     */
    public synchronized void reorderKeys(@NonNull ArrayList<String> ids) {
        // Keys [a, b, c] reordered with [c, x] become [c, x, a, b]; x has no list, so queries skip
        // it, and an id repeated in ids is added twice.
        ArrayList<String> existingKeys = new ArrayList<>(keys);
        keys.clear();
        for (String id : ids) {
            keys.add(id);
        }
        for (String oldKey : existingKeys) {
            if (!ids.contains(oldKey)) {
                keys.add(oldKey);
            }
        }
    }
}
