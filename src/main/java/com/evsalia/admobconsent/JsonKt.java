/*
 * Converts between JSON arrays of objects and Java collections, using a caller-supplied transform
 * for each element. The read helpers share optCollectionSpecific and differ only in the collection
 * factory they pass. putCollection is the write side, used by ConsentData.toJsonObject.
 */
package com.evsalia.admobconsent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonKt {
    /**
     * Duplicates collapse according to element equality, which ServerResponse uses to drop
     * repeated companies. The initial capacity is the array length.
     */
    public final static <T> HashSet<T> optHashSet(JSONObject json, String key, Function1<? super JSONObject, ? extends T> transform) throws JSONException {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(transform, "transform");
        return optCollectionSpecific(json, key, new Function1<Integer, HashSet<T>>() {
            public final HashSet<T> invoke(Integer it) {
                return new HashSet(it.intValue());
            }
        }, transform);
    }

    /**
     * Keeps the array order and any duplicates.
     */
    public final static <T> ArrayList<T> optArrayList(JSONObject json, String key, Function1<? super JSONObject, ? extends T> transform) throws JSONException {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(transform, "transform");
        return optCollectionSpecific(json, key, new Function1<Integer, ArrayList<T>>() {
            public final ArrayList<T> invoke(Integer it) {
                return new ArrayList<>(it.intValue());
            }
        }, transform);
    }

    /**
     * A missing key, or a value that is not an array, makes optJSONArray return null, and the
     * result is factory(0), an empty collection. Every entry must be a JSON object, or
     * getJSONObject throws JSONException and the whole read fails. For example, "providers"
     * holding two objects gives factory(2) followed by two adds.
     */
    private static final <C extends Collection<T>, T>C optCollectionSpecific(JSONObject receiver, String key, Function1<? super Integer, ? extends C> factory, Function1<? super JSONObject, ? extends T> transform) throws JSONException {
        JSONArray arr = receiver.optJSONArray(key);
        if (arr != null) {
            C collection = factory.invoke(arr.length());
            int i = 0;
            for (int length = arr.length(); i < length; ++i) {
                JSONObject obj = arr.getJSONObject(i);
                collection.add(transform.invoke(obj));
            }
            return collection;
        } else {
            return factory.invoke(0);
        }
    }

    /**
     * Elements are written in the collection's iteration order. An empty collection still writes
     * an empty array under the key, and any existing value at that key is replaced.
     */
    public static final <T>void putCollection(JSONObject receiver, String key, Collection<? extends T> collection, Function1<? super T, ? extends JSONObject> transform) throws JSONException {
        Intrinsics.checkNotNullParameter(receiver, "receiver");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(collection, "collection");
        Intrinsics.checkNotNullParameter(transform, "transform");
        JSONArray arr = new JSONArray();
        Iterator<? extends T> iterator = collection.iterator();

        while(iterator.hasNext()) {
            T element = iterator.next();
            arr.put(transform.invoke(element));
        }

        receiver.put(key, arr);
    }
}
