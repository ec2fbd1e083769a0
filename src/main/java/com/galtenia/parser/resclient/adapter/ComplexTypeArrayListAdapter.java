/*
 * Gson adapter that reads a JSON value into an ArrayList of the element class it was built with,
 * handing the element mapping to TypeAdapterUtils.mappArray. The no-argument constructor always
 * throws, so an element class is required, and write emits nothing.
 */
package com.galtenia.parser.resclient.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class ComplexTypeArrayListAdapter extends TypeAdapter<ArrayList<Object>> {

    Class<?> objectBluePrint;

    public ComplexTypeArrayListAdapter() {
        throw new NullPointerException("CAN NOT INITIALIZE WITHOUT TYPE");
    }

    public ComplexTypeArrayListAdapter(Class<?> type) {

        Objects.requireNonNull(type, "CAN NOT INITIALIZE WITHOUT TYPE");
        this.objectBluePrint = type;
    }

    @Override
    public void write(JsonWriter out, ArrayList<Object> value) {

    }

    @Override
    public ArrayList<Object> read(JsonReader in) throws IOException {
        return TypeAdapterUtils.mappArray(in, objectBluePrint);
    }
}
