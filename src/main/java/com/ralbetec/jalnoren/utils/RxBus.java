/*
 * One shared instance carries every post. post(tag) sends the tag itself as the payload, so only
 * subscribers asking for String.class under that tag receive it.
 */
package com.ralbetec.jalnoren.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：(tag, event)对，订阅者按tag与类型过滤
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    public static RxBus get() {
        return INSTANCE;
    }

    private static class Event {
        final String tag;
        final Object event;

        Event(String tag, Object event) {
            this.tag = tag;
            this.event = event;
        }
    }

    /**
     * Serialized so posts from several threads reach subscribers one at a time; PublishSubject
     * replays nothing, so a subscriber sees only later posts.
     */
    private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());

    public void post(String tag) {
        post(tag, tag);
    }

    public void post(String tag, Object event) {
        bus.onNext(new Event(tag, event));
    }

    /** Unsubscribing the returned subscription removes the subscriber. */
    public <T> Observable<T> autoUnRegister(final String tag, final Class<T> clazz) {
        return bus.filter(e -> tag.equals(e.tag) && clazz.isInstance(e.event))
                .map(e -> clazz.cast(e.event));
    }
}
