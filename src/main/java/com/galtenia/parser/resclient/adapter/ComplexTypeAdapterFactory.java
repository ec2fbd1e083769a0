/*
 * Chooses an adapter from a type's runtime form. Types whose string contains "class" get a
 * ComplexTypeAdapter, and single-argument parameterized types get a ComplexTypeArrayListAdapter
 * for the element class. Any other type, or an element class that cannot be loaded, gets null, so
 * Gson moves on to its other factories. Both adapters are wrapped with nullSafe, so a JSON null
 * reads as null without reaching them.
 */
package com.galtenia.parser.resclient.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ComplexTypeAdapterFactory implements TypeAdapterFactory {


    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Type javaType = type.getType();
        String typeString = javaType.toString();
        try {
            // Plain classes get the single-object adapter. A ParameterizedType with a single
            // argument uses that argument as the element, e.g. List<Foo> gives "class
            // a.Foo", then "a.Foo".
            if (typeString.contains("class")) {
                return (TypeAdapter<T>) new ComplexTypeAdapter(javaType).nullSafe();
            } else if (javaType instanceof ParameterizedType
                    && ((ParameterizedType) javaType).getActualTypeArguments().length == 1) {
                String className = ((ParameterizedType) javaType).getActualTypeArguments()[0].toString();
                String finalClassName = className.replaceFirst("^class ", "").trim();
                return (TypeAdapter<T>) new ComplexTypeArrayListAdapter(Class.forName(finalClassName)).nullSafe();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
