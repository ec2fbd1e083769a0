/*
 * Maps JSON read from a Gson JsonReader into Java objects by reflection, without Gson's own
 * binding. mapDataToObject enters mapData, which first collects field names through
 * mapFieldNameValue: plain names, @SerializedName values, and dotted @NestedSerializeName paths,
 * with superclass fields included. It then walks the object's name/value pairs, writing scalars
 * through getValue and setValue. It recurses for nested objects, for lists through mappArray, and
 * for nested paths by calling itself again on the same instance with a longer prefix. Every method
 * shares the one reader position, so each branch must consume exactly one value, either by reading
 * it or by skipValue, and each beginReaderIFNeed is paired with an endReaderIFNeed.
 */
package com.galtenia.parser.resclient.adapter;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.galtenia.restclient.anotation.NestedSerializeName;
import com.galtenia.restclient.enumtype.MappingDataTypeEnum;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state; everything a mapping pass needs travels in the reader and in the name maps
 * passed between calls.
 */
public class TypeAdapterUtils {

    /**
     * An inaccessible field or a value of the wrong type is only printed and swallowed, leaving
     * the field at its previous value, so the caller cannot tell that the assignment failed.
     */
    public static void setValue(Field field, Object value, Object classInstance) {
        try {
            field.set(classInstance, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one scalar token chosen by the field's type name. An ArrayList type throws with the
     * bare class name as its message, which callers test with isArrayList to switch to list
     * mapping. Any other unlisted type throws with a different message, which callers treat as a
     * nested object. A number that fails to parse raises NumberFormatException, which is also an
     * IllegalArgumentException, so it lands in the same fallback path.
     */
    public static Object getValue(JsonReader reader, String className) throws IllegalArgumentException, IOException {
        if (MappingDataTypeEnum.isBoolean(className))
            return reader.nextBoolean();
        else if (MappingDataTypeEnum.isChar(className))
            return toCharValue(reader.nextString());
        else if (MappingDataTypeEnum.isDouble(className))
            return reader.nextDouble();
        else if (MappingDataTypeEnum.isFloat(className))
            return (float) reader.nextDouble();
        else if (MappingDataTypeEnum.isInt(className))
            return reader.nextInt();
        else if (MappingDataTypeEnum.isLong(className))
            return reader.nextLong();
        else if (MappingDataTypeEnum.isString(className))
            return reader.nextString();
        else if (MappingDataTypeEnum.isArrayList(className))
            throw new IllegalArgumentException(className);

        throw new IllegalArgumentException("Not support this type : " + className);
    }

    private static Object toCharValue(String value) {
        // Returns the first character as a Character, for example "xyz" gives 'x'; an empty string
        // is returned as the string itself.
        return value.length() > 0 ? Character.valueOf(value.charAt(0)) : value;
    }

    public static Object mapDataToObject(Class<?> clazz, JsonReader reader) throws IOException {
        // Returns a fresh instance of clazz, or for a JSON array a new clazz[] holding the
        // elements.
        return mapData(clazz, null, reader, null, null, null, null, null);
    }

    /**
     * Fills baseObject instead of creating one; for a JSON array it must be an array at least as
     * long as the element count, because elements are stored with Array.set.
     */
    public static Object mapDataToObject(Class<?> clazz, Object baseObject, JsonReader reader) throws IOException {
        return mapData(clazz, baseObject, reader, null, null, null, null, null);
    }
    @Deprecated
    public static Object mapDataToObjectOld(Class<?> clazz, JsonReader reader) throws IOException {
        HashMap<String, String> tempNameField = new HashMap<>();
        Field[] declareFields = clazz.getDeclaredFields();
        for (Field declareField : declareFields) {
            String fieldName = declareField.getName();
            SerializedName serializedName = declareField.getAnnotation(SerializedName.class);
            tempNameField.put(serializedName != null ? serializedName.value() : fieldName, fieldName);
        }
        Object classInstance;
        if (isArray(reader)) {
            return mappArray(reader, clazz);
        } else {
            try {
                // Needs an accessible no-argument constructor; on failure null is returned before
                // the reader is touched.
                classInstance = Class.forName(clazz.getName()).newInstance();
            } catch (InstantiationException e1) {
                return null;
            } catch (IllegalAccessException e1) {
                return null;
            } catch (ClassNotFoundException e1) {
                return null;
            }
            beginReaderIFNeed(reader);
            while (reader.hasNext()) {
                reader.peek();
                String fieldNameJson = reader.nextName();
                Field field = null;
                try {
                    // An unknown JSON name leaves field null, and its value is skipped below.
                    if (tempNameField.containsKey(fieldNameJson))
                        field = clazz.getDeclaredField(tempNameField.get(fieldNameJson));
                } catch (NoSuchFieldException ex) {
                } catch (ClassCastException ex) {
                }
                if (field == null) {
                    reader.skipValue();
                    continue;
                }
                field.setAccessible(true);
                Class<?> fieldClass = field.getType();
                String className = fieldClass.getName();
                if (fieldClass.isPrimitive()) {
                    className = fieldClass.toString();
                }
                try {
                    Object fieldValue = getValue(reader, className);
                    setValue(field, fieldValue, classInstance);
                } catch (IllegalArgumentException ex) {
                    boolean skipFlg = true;
                    if (MappingDataTypeEnum.isArrayList(ex.getMessage())) {
                        Type genType = field.getGenericType();
                        ParameterizedType pt = (ParameterizedType) genType;
                        Type[] fieldArgTypes = pt.getActualTypeArguments();
                        try {
                            // Type.toString() of a class type argument reads like "class
                            // com.example.Item"; stripping the prefix leaves the name
                            // Class.forName needs.
                            Class<?> arrayClazz = Class.forName(fieldArgTypes[0].toString().replaceFirst("^class ", "").trim());
                            setValue(field, mappArray(reader, arrayClazz), classInstance);
                            skipFlg = false;
                        } catch (ClassNotFoundException e) {
                            skipFlg = true;
                        }
                    } else {
                        try {
                            Class<?> newClassRef = Class.forName(className);
                            // The instance is discarded; creating it first sends a type that
                            // cannot be instantiated to the catch blocks before any token is read,
                            // so skipValue below still drops exactly one value.
                            Object tempObject = newClassRef.newInstance();
                            Object result = mapDataToObjectOld(newClassRef, reader);
                            setValue(field, result, classInstance);
                            skipFlg = false;
                        }
                        catch (InstantiationException e1) {
                            skipFlg = true;
                        }
                        catch (IllegalAccessException e1) {
                            skipFlg = true;
                        }
                        catch (ClassNotFoundException e1) {
                            skipFlg = true;
                        }
                    }
                    // Consumes the unread value so the next nextName call lines up with the
                    // following pair.
                    if (skipFlg)
                        reader.skipValue();
                }
            }
            endReaderIFNeed(reader);
        }
        return classInstance;
    }

    /**
     * totalMaps groups nested class keys by their first path segment, and tempClassMap holds the
     * class keys of the current branch. tempFieldMapPrefix maps full dotted JSON paths to field
     * names, tempNameField maps plain JSON names to field names, and prefix is the dotted path
     * already descended into. A call with a null tempFieldMapPrefix is a top-level call and builds
     * these maps. Nested calls reuse them and write into baseObject, so one Java object can
     * receive values from several JSON levels.
     */
    private static Object mapData(Class<?> clazz, Object baseObject, JsonReader reader, HashMap<String, HashMap<String, String[]>> totalMaps, HashMap<String, String[]> tempClassMap, HashMap<String, String> tempFieldMapPrefix, HashMap<String, String> tempNameField, final String prefix) throws IllegalArgumentException, IOException {
        HashMap<String, String[]> tempClassMap1 = new HashMap<>();
        HashMap<String, HashMap<String, String[]>> totalMaps1 = new HashMap<>();
        if (totalMaps == null)
            totalMaps1 = new HashMap<>();
        else
            totalMaps1 = totalMaps;
        if (tempClassMap == null)
            tempClassMap1 = new HashMap<>();
        else
            tempClassMap1 = tempClassMap;
        HashMap<String, String> tempNameField1 = new HashMap<>();
        if (tempNameField != null)
            tempNameField1 = tempNameField;
        HashMap<String, String> tempClassPrefix = new HashMap<>();
        HashMap<String, String> tempFieldMapPrefix1;
        if (tempFieldMapPrefix != null) {
            tempFieldMapPrefix1 = tempFieldMapPrefix;
            // A nested call with a prefix requires some registered dotted path; an empty path map
            // there is rejected.
            if (!TextUtils.isEmpty(prefix) && tempFieldMapPrefix1.isEmpty())
                throw new IllegalArgumentException("WRONG NESTED MAPPING. EMPTY FIELD");
        } else {
            tempFieldMapPrefix1 = new HashMap<>();
            mapFieldNameValue(totalMaps1, tempClassPrefix, tempFieldMapPrefix1, tempNameField1, clazz);
        }
        Object classInstance;
        if (isArray(reader)) {
            // Here clazz is the element type; for example [{...},{...}] with clazz Item gives an
            // Item[2] filled in order.
            ArrayList<Object> temp = mappArray(reader, clazz);
            if (baseObject == null)
                classInstance = Array.newInstance(clazz, temp.size());
            else
                classInstance = baseObject;
            for (int i = 0; i < temp.size(); i++) {
                Array.set(classInstance, i, temp.get(i));
            }
        } else {
            if (baseObject == null) {
                try {
                    // A non-static inner class has no no-argument constructor, so its enclosing
                    // instances are built first.
                    if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
                        classInstance = getInnerObject(clazz);
                    }
                    else {
                        classInstance = Class.forName(clazz.getName()).newInstance();
                    }
                } catch (InstantiationException e1) {
                    return null;
                } catch (IllegalAccessException e1) {
                    return null;
                } catch (ClassNotFoundException e1) {
                    return null;
                }
            } else {
                classInstance = baseObject;
            }
            beginReaderIFNeed(reader);
            while (reader.hasNext()) {
                reader.peek();
                String fieldNameJson = reader.nextName();
                Field field = null;
                try {
                    // When no field carries a nested annotation, only plain names are looked up.
                    if (totalMaps1.isEmpty()) {
                        if (tempNameField1.containsKey(fieldNameJson)) {
                            field = getField(tempNameField1.get(fieldNameJson), clazz);
                        }
                    } else {
                        // Take a field tagged with mapObject {"data"} and mapName "id". At the
                        // root, "data" is a key of totalMaps, so the call below recurses with
                        // prefix "data". There, "id" gives currentKey "data.id", which is found in
                        // tempFieldMapPrefix1, so that field receives the value.
                        String currentKey = TextUtils.isEmpty(prefix) ? fieldNameJson : joinString(prefix, fieldNameJson);
                        if (TextUtils.isEmpty(prefix)) {// Root inpect
                            if (totalMaps1.containsKey(fieldNameJson)) {
                                HashMap<String, String[]> tempNestedMap = totalMaps1.get(fieldNameJson);
                                // This passes the caller's tempNameField, which is null when the
                                // caller is a top-level call, so inside such nested objects plain
                                // names find no field and only dotted paths match.
                                mapData(clazz, classInstance, reader, totalMaps1, tempNestedMap, tempFieldMapPrefix1, tempNameField, fieldNameJson);
                                // The nested call has consumed the value
                                continue;
                            } else if (tempNameField1.containsKey(fieldNameJson)) {
                                field = getField(tempNameField1.get(fieldNameJson), clazz);
                            }
                        } else {
                            // Descends further only when the joined path is itself a registered
                            // class key, such as "data.user" for mapObject {"data","user"}; other
                            // child objects are matched as fields or skipped.
                            if (tempClassMap1.containsKey(currentKey)) {
                                mapData(clazz, classInstance, reader, totalMaps1, tempClassMap1, tempFieldMapPrefix1, tempNameField,
                                        TextUtils.isEmpty(prefix) ? joinString("", fieldNameJson) : joinString(prefix, fieldNameJson));
                                continue;
                            } else {
                                // Full dotted paths take precedence over plain names.
                                if (tempFieldMapPrefix1.containsKey(joinString(prefix, fieldNameJson))) {
                                    field = getField(tempFieldMapPrefix1.get(joinString(prefix, fieldNameJson)), clazz);
                                } else if (tempNameField1.containsKey(fieldNameJson)) {
                                    field = getField(tempNameField1.get(fieldNameJson), clazz);
                                }
                            }
                        }
                    }
                } catch (ClassCastException ex) {
                }
                // JSON null values and unmatched names are skipped, so the field keeps its initial
                // value.
                if (field == null || isPeekNull(reader)) {
                    reader.skipValue();
                    continue;
                }
                field.setAccessible(true);
                Class<?> fieldClass = field.getType();
                String className = fieldClass.getName();
                if (fieldClass.isPrimitive()) {
                    className = fieldClass.toString();
                }
                try {
                    Object fieldValue = getValue(reader, className);
                    setValue(field, fieldValue, classInstance);
                } catch (IllegalArgumentException ex) {
                    boolean skipFlg = true;
                    if (MappingDataTypeEnum.isArrayList(ex.getMessage())) {
                        Type genType = field.getGenericType();
                        ParameterizedType pt = (ParameterizedType) genType;
                        Type[] fieldArgTypes = pt.getActualTypeArguments();
                        try {
                            Class<?> arrayClazz = Class.forName(fieldArgTypes[0].toString().replaceFirst("^class ", "").trim());
                            setValue(field, mappArray(reader, arrayClazz), classInstance);
                            skipFlg = false;
                        } catch (ClassNotFoundException e) {
                            skipFlg = true;
                        }
                    } else {
                        try {
                            Class<?> newClassRef = Class.forName(className);
                            // Same early-failure probe as in mapDataToObjectOld: an uninstantiable
                            // type is skipped before its value is read.
                            Object tempObject = newClassRef.newInstance();
                            // The nested object gets its own top-level pass, so the annotations of
                            // its class are resolved relative to that object.
                            setValue(field, mapDataToObject(newClassRef, reader), classInstance);
                            skipFlg = false;

                        }
                        catch (InstantiationException e1) {
                            skipFlg = true;
                        }
                        catch (IllegalAccessException e1) {
                            skipFlg = true;
                        }
                        catch (ClassNotFoundException e1) {
                            skipFlg = true;
                        }
                    }
                    if (skipFlg)
                        reader.skipValue();
                }
            }
            endReaderIFNeed(reader);
        }
        return classInstance;
    }


    /**
     * Reads a JSON array, mapping each element into clazz with mapDataToObject. An element whose
     * type cannot be created is skipped instead of aborting the list, so the result can be shorter
     * than the array.
     */
    public static ArrayList<Object> mappArray(JsonReader reader, Class<?> clazz) throws IOException {
        Object elementInstance;
        ArrayList<Object> listObj = new ArrayList<Object>();
        Class<?> classRef;
        beginReaderIFNeed(reader);
        while (reader.hasNext()) {
            boolean skipProcess = false;
            try {
                classRef = clazz;
                Constructor<?>[] ct = classRef.getConstructors();
                ct[0].setAccessible(true);
                if (classRef.isMemberClass()) {
                    elementInstance = getInnerObject(classRef);
                }
                else {
                    // Throwaway instance: a creation failure reaches the catch blocks before the
                    // element is read, so skipValue drops just that element.
                    elementInstance = Class.forName(classRef.getName()).newInstance();
                }
                listObj.add(mapDataToObject(clazz, reader));
            } catch (InstantiationException e) {
                e.printStackTrace();
                skipProcess = true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                skipProcess = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                skipProcess = true;
            } catch (IOException e) {
                e.printStackTrace();
                skipProcess = true;
            }
            if (skipProcess)
                reader.skipValue();
        }
        endReaderIFNeed(reader);
        return listObj;
    }

    /**
     * Builds an instance of a non-static inner class through its public constructor that takes the
     * enclosing instance, creating the enclosing chain from the outermost class down; for
     * Outer.Mid.Inner it makes Outer, then Mid, then Inner. Each listed reflective failure is
     * printed, and null is returned.
     */
    private static Object getInnerObject(Class<?> clazz) {
        Object instance = null;
        try {
            Object outerObject = null;
            Class<?> enclosingClazz = clazz.getEnclosingClass();
            if (enclosingClazz.isMemberClass()) {
                outerObject = getInnerObject(enclosingClazz);
            } else {
                enclosingClazz.getConstructors()[0].setAccessible(true);
                outerObject = Class.forName(enclosingClazz.getName()).newInstance();
            }
            Constructor<?> constructor = clazz.getConstructor(new Class[]{enclosingClazz});
            constructor.setAccessible(true);
            if (constructor != null) {
                instance = constructor.newInstance(new Object[] {outerObject});

            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return instance;
    }

    private static boolean isPeekNull(JsonReader reader) throws IOException {
        return reader.peek() == JsonToken.NULL;
    }

    /**
     * Consumes an opening bracket or brace if one is next and does nothing for scalars, so callers
     * can be entered either before or after the container start.
     */
    public static void beginReaderIFNeed(JsonReader reader) throws IOException {
        JsonToken firstToken = reader.peek();
        if (firstToken.equals(JsonToken.BEGIN_ARRAY)) {
            reader.beginArray();
        } else if (firstToken.equals(JsonToken.BEGIN_OBJECT)) {
            reader.beginObject();
        }

    }

    /**
     * Consumes the matching close only when it is the next token; callers reach this after hasNext
     * has returned false.
     */
    public static void endReaderIFNeed(JsonReader reader) throws IOException {
        JsonToken firstToken = reader.peek();
        if (firstToken.equals(JsonToken.END_ARRAY)) {
            reader.endArray();
        } else if (firstToken.equals(JsonToken.END_OBJECT)) {
            reader.endObject();
        }

    }

    /**
     * Peeks without consuming, so the following read still sees the bracket.
     */
    public static boolean isArray(JsonReader reader) throws IOException {
        JsonToken firstToken = reader.peek();
        if (firstToken.equals(JsonToken.BEGIN_ARRAY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For example, {"a","b"} with "." and "c" gives "a.b.c"; the field name always follows a
     * trailing separator.
     */
    private static String joinFieldKey(String[] str, String seperate, String field) {
        StringBuilder joinString = new StringBuilder();
        for (String string : str) {
            joinString.append(string);
            joinString.append(seperate);
        }
        joinString.append(field);
        return joinString.toString();
    }

    /**
     * For example, {"a","b"} gives "a.b" with no trailing separator; an empty array gives "".
     */
    private static String joinClassKey(String[] str, String seperate) {
        int index = 1;
        StringBuilder joinString = new StringBuilder();
        for (String string : str) {
            joinString.append(string);
            if (index < str.length)
                joinString.append(seperate);
            index++;
        }
        return joinString.toString();
    }

    /**
     * ("", "x") or (null, "x") gives "x"; ("a", "x") gives "a.x".
     */
    private static String joinString(String prePrefix, String prefix) {
        StringBuilder stringBuilder;
        if (TextUtils.isEmpty(prePrefix)) {
            stringBuilder = new StringBuilder("");
        }
        else {
            stringBuilder = new StringBuilder(prePrefix);
            stringBuilder.append(".");
        }
        stringBuilder.append(prefix);
        return stringBuilder.toString();
    }

    private static List<String> splitToGetArrayClassFromNameKey(String keyName) {
        // The dot is escaped because split takes a regex; "a.b" gives [a, b].
        return Arrays.asList(keyName.split("\\."));
    }

    /**
     * Fills the name maps for currenClass and its superclasses. Superclass fields are recorded
     * first, so a subclass field with the same JSON name replaces the parent's entry in
     * tempNameField.
     */
    private static void mapFieldNameValue(HashMap<String, HashMap<String, String[]>> totalMaps, HashMap<String, String> tempClassMap, HashMap<String, String> tempFieldMap, HashMap<String, String> tempNameField, Class<?> currenClass) {
        Class<?> parent = currenClass.getSuperclass();
        // Walks only up to regular superclasses and stops before java.lang.Object.
        boolean isMapParent = parent != null
                && !parent.isInterface()
                && !parent.isPrimitive()
                && !parent.isEnum()
                && !parent.isArray()
                && !parent.getName().equalsIgnoreCase("java.lang.Object");
                if (isMapParent)
                    mapFieldNameValue(totalMaps, tempClassMap, tempFieldMap, tempNameField, parent);
        Field[] declareFields = currenClass.getDeclaredFields();
        for (Field declareField : declareFields) {
            String fieldName = declareField.getName();
            Expose expose = declareField.getAnnotation(Expose.class);
            // Gson's Expose.deserialize() defaults to true, so only a field carrying @Expose with
            // deserialize = false is left out of the name maps.
            if (expose != null && !expose.deserialize())
                continue;

            NestedSerializeName nestedSerializeName = declareField.getAnnotation(NestedSerializeName.class);
            // Nested fields go only into the dotted-path maps and never into tempNameField, so
            // their mapName alone does not match at the root. Several fields that share a first
            // segment share one class map in totalMaps.
            if (nestedSerializeName != null) {
                String[] objects = nestedSerializeName.mapObject();
                String fieldKey = joinFieldKey(objects, ".", nestedSerializeName.mapName());
                String classKey = joinClassKey(objects, ".");
                HashMap<String, String[]> classMap = new HashMap<>();
                if (totalMaps.containsKey(objects[0])) {
                    classMap = totalMaps.get(objects[0]);
                }
                classMap.put(classKey, objects);
                totalMaps.put(objects[0], classMap);
                tempClassMap.put(fieldKey, classKey);
                tempFieldMap.put(fieldKey, fieldName);
                continue;
            }
            SerializedName serializeName = declareField.getAnnotation(SerializedName.class);
            tempNameField.put(serializeName != null ? serializeName.value() : fieldName, fieldName);
        }
    }


    /**
     * getDeclaredField sees only a class's own fields, so a name recorded from a superclass is
     * found by walking up until java.lang.Object; a field found nowhere yields null.
     */
    private final static Field getField(String fieldName, Class<?> tempCurrentClass) {
        boolean notFound;
        Field field = null;
        try {
            field = tempCurrentClass.getDeclaredField(fieldName);
            notFound = false;
        } catch (NoSuchFieldException e1) {
            notFound = true;
            e1.printStackTrace();
        }
        Class<?> parent = tempCurrentClass.getSuperclass();
        if (notFound) {
            boolean hasParent = false;
            String parentName = parent.getName();
            hasParent = !parent.isInterface()
                    && !parent.isPrimitive()
                    && !parent.isEnum()
                    && !parent.isArray()
                    && !parentName.equalsIgnoreCase("java.lang.Object");
            if (parent != null && hasParent) {
                field = getField(fieldName, parent);
            }
        }
        return field;
    }
}
