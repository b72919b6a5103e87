/*
 * Map operator for the Rx-style stream. call hands the downstream subscriber to lift, which
 * returns an upstream subscriber that converts each T through mapper and passes the resulting R
 * on. Completion and errors go straight through unchanged.
 */
package com.welderex.wear;

public final class ObservableMapOperator<T, R> implements RxObservable.Operator<R, T> {

       private final RxFunction<? super T, ? extends R> mapper;

        public ObservableMapOperator(RxFunction<? super T, ? extends R> mapper) {
                this.mapper = mapper;
        }


        // 把每个元素经 mapper 转换后转发给下游订阅者
        public RxSubscriber<? super T> lift(final RxSubscriber<? super R> subscriber) {
                return new RxSubscriber<T>(subscriber) {
                        @Override
                        public void onCompleted() {
                                subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                                subscriber.onError(e);
                        }

                        @Override
                        public void onNext(T t) {
                                // A throw from mapper or from the downstream onNext is caught here
                                // and handed to RxExceptions.throwOrReport, together with this
                                // subscriber and the input value.
                                try {
                                        subscriber.onNext(mapper.call(t));
                                } catch (Throwable e) {
                                        RxExceptions.throwOrReport(e, this, t);
                                }
                        }
                };
        }

        @Override
        public RxSubscriber<? super T> call(RxSubscriber<? super R> subscriber) {
                return lift(subscriber);
        }
}
