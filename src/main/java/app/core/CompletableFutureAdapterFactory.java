/*
 * Adapts calls whose declared return type is CompletableFuture into futures that complete when the
 * enqueued call finishes. The factory method a inspects the return type: CompletableFuture<Foo>
 * gets a body adapter that completes with the body on a successful response and with an
 * HttpException otherwise, while CompletableFuture<Response<Foo>> gets a response adapter that
 * completes with the whole response whatever its status. In both cases a call failure completes
 * the future exceptionally, and cancelling the future with interruption also cancels the call.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@IgnoreJRERequirement
final class CompletableFutureAdapterFactory extends CallAdapter.Factory {
  /**
   * Shared instance; the factory holds no state.
   */
  static final CallAdapter.Factory FACTORY = new CompletableFutureAdapterFactory();

  @IgnoreJRERequirement
  private static final class CancellableFuture<T> extends CompletableFuture<T> {
    private final Call<?> call;

    CancellableFuture(Call<?> call) {
      this.call = call;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      // Only cancel(true) cancels the call; cancel(false) just marks the future cancelled while
      // the call keeps running.
      if (mayInterruptIfRunning) {
        call.cancel();
      }
      return super.cancel(mayInterruptIfRunning);
    }
  }

  @Override
  @SuppressWarnings("rawtypes")
  public CallAdapter a(Type returnType, Annotation[] annotations) {
    // Any other raw return type gets null from this factory.
    if (TypeUtils.getRawType(returnType) != CompletableFuture.class) {
      return null;
    }

    // A raw CompletableFuture carries no element type to convert to, so it is rejected.
    if (!(returnType instanceof ParameterizedType)) {
      throw new IllegalStateException(
          "CompletableFuture return type must be parameterized "
              + "as CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
    }
    // For CompletableFuture<User> innerType is User; for CompletableFuture<Response<User>> it is
    // Response<User>.
    Type innerType = TypeUtils.getTypeArgument(0, (ParameterizedType) returnType);

    if (TypeUtils.getRawType(innerType) != Response.class) {
      // Generic type is not Response<T>. Use it for body-only adapter.
      return new FutureBodyAdapter<>(innerType);
    }

    // Generic type is Response<T>. Extract T and create the Response version of the adapter.
    if (!(innerType instanceof ParameterizedType)) {
      throw new IllegalStateException(
          "Response must be parameterized " + "as Response<Foo> or Response<? extends Foo>");
    }
    // Unwraps Response<User> to User, which the response adapter then reports as its responseType.
    Type responseType = TypeUtils.getTypeArgument(0, (ParameterizedType) innerType);
    return new FutureResponseAdapter<>(responseType);
  }

  @IgnoreJRERequirement
  private static final class FutureBodyAdapter<R> implements CallAdapter {
    private final Type responseType;

    FutureBodyAdapter(Type responseType) {
      this.responseType = responseType;
    }

    @Override
    public Type responseType() {
      return responseType;
    }

    @Override
    public Object adapt(Call call) {
      CancellableFuture<R> future = new CancellableFuture<R>(call);

      FutureBodyCallback callback = new FutureBodyCallback(future);
      ((CallImpl) call).enqueue(callback);

      // The future is returned once the call is enqueued and is completed later by the callback.
      return future;
    }

    @IgnoreJRERequirement
    private final class FutureBodyCallback implements Callback<R> {
      private final CompletableFuture<R> future;

      public FutureBodyCallback(CompletableFuture future) {
        this.future = future;
      }

      @Override
      public void onResponse(Call<R> call, Response<R> response) {
        // An unsuccessful response becomes an HttpException carrying that response, so callers see
        // it as an exceptional completion.
        if (response.isSuccessful()) {
          future.complete(response.body());
        } else {
          future.completeExceptionally(new HttpException(response));
        }
      }

      @Override
      public void onFailure(Call<R> call, Throwable throwable) {
        future.completeExceptionally(throwable);
      }
    }
  }

  @IgnoreJRERequirement
  private static final class FutureResponseAdapter<R> implements CallAdapter {
    private final Type responseType;

    FutureResponseAdapter(Type responseType) {
      this.responseType = responseType;
    }

    @Override
    public Type responseType() {
      return responseType;
    }

    @Override
    public Object adapt(Call call) {
      CancellableFuture<Response<R>> future = new CancellableFuture<Response<R>>(call);
      FutureResponseCallback callback = new FutureResponseCallback(future);
      ((CallImpl) call).enqueue(callback);
      return future;
    }

    @IgnoreJRERequirement
    private final class FutureResponseCallback implements Callback<R> {
      private final CompletableFuture<Response<R>> future;

      public FutureResponseCallback(CompletableFuture future) {
        this.future = future;
      }

      @Override
      public void onResponse(Call<R> call, Response<R> response) {
        // The response is passed through whatever its status, leaving status checks to the caller.
        future.complete(response);
      }

      @Override
      public void onFailure(Call<R> call, Throwable throwable) {
        future.completeExceptionally(throwable);
      }
    }
  }
}
