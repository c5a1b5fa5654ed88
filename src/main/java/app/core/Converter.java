package app.core;

/** Turns a T into an R; ConverterRegistry keeps them by input and output type. */
public interface Converter<T, R> {
}
