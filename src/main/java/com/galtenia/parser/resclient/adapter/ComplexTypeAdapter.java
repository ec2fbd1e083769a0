/*
 * Gson adapter that reads one JSON value into an instance of the class it was built with,
 * delegating field mapping to TypeAdapterUtils.mapDataToObject. The class name is recovered from
 * the Type's string form, and write emits nothing.
 */
package com.galtenia.parser.resclient.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Objects;

public class ComplexTypeAdapter extends TypeAdapter<Object> {
    private Type type;
    Object result;


    public ComplexTypeAdapter() {
        throw new NullPointerException("CAN NOT INITIALIZE WITHOUT TYPE");
    }


    public ComplexTypeAdapter(Type type) {

        Objects.requireNonNull(type, "CAN NOT INITIALIZE WITHOUT TYPE");
        this.type = type;
    }



    @Override
    public void write(JsonWriter out, Object value) {

    }

    @Override
    public Object read(JsonReader in) throws IOException {
        String dataType = type.toString();
        // For example, "class a.Foo" becomes "a.Foo". A type string without "class" yields no
        // usable name, so Class.forName throws and read returns whatever result already held.
        String finalClassName = (dataType.contains("class")) ? dataType.replaceFirst("^class ", "").trim() : "";
        try {
            result = TypeAdapterUtils.mapDataToObject(Class.forName(finalClassName), null, in);
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

}
