// Stand-in for DataFixerUpper's DataResult (not served here): plain working replacement.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    /**
     * The message supplier is called at once here, while DataFixerUpper's DataResult keeps the
     * supplier and calls it only when the message is asked for.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(partial, message.get()); }

    public boolean isSuccess() { return error == null; }

    public boolean isError() { return error != null; }

    public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<R> partialValue() { return Optional.ofNullable(value); }

    public Optional<Error<R>> error() { return isError() ? Optional.of(new Error<>(error, Optional.ofNullable(value))) : Optional.empty(); }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(error);
        return value;
    }

    public R getPartialOrThrow() {
        if (value == null) throw new IllegalStateException(error);
        return value;
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(error);
        return Optional.ofNullable(value);
    }

    public Optional<R> resultOrPartial() { return Optional.ofNullable(value); }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return isSuccess() ? success(f.apply(value)) : new DataResult<>(value == null ? null : f.apply(value), error);
    }

    /**
     * On an error, flatMap drops any partial value without calling f; DataFixerUpper applies f to
     * a partial value and joins both errors.
     */
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        return isSuccess() ? f.apply(value) : new DataResult<>(null, error);
    }

    public DataResult<R> mapError(UnaryOperator<String> f) { return isSuccess() ? this : new DataResult<>(value, f.apply(error)); }

    public DataResult<R> setPartial(R partial) { return isSuccess() ? this : new DataResult<>(partial, error); }

    public DataResult<R> ifSuccess(Consumer<? super R> action) {
        if (isSuccess()) action.accept(value);
        return this;
    }

    public DataResult<R> ifError(Consumer<? super Error<R>> action) {
        if (isError()) action.accept(new Error<>(error, Optional.ofNullable(value)));
        return this;
    }

    @Override
    public String toString() { return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error + "']"; }

    public record Error<R>(String message, Optional<R> partialValue) {}
}
