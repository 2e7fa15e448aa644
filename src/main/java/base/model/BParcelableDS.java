/*
 * Serializes a subclass's non-transient fields to and from an Android Parcel by reflection, so
 * subclasses need no hand-written parcel code. writeToParcel and readFromParcel walk the same
 * cached field list and pick the same type branch for each field. The parcel holds bare values
 * with no names, so reading only works if it consumes them in the written sequence. Supported
 * types are int, boolean, double and long with their boxed forms, String, JSONObject, JSONArray,
 * Parcelable, and List or ArrayList; any other type is logged and skipped on both sides.
 */
package base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable base that writes and reads its non-transient fields through reflection.
 */
// WARN: include superClazz field
public abstract class BParcelableDS implements Parcelable {

    /**
     * Transient, so Gson and the reflective walk both skip it; it is also declared on
     * BParcelableDS itself, which collectMyFileds never scans.
     */
    protected final transient String TAG = this.getClass().getSimpleName();

    /**
     * Int encoding of booleans in the parcel; on read only the value 1 counts as true, so any
     * other int comes back false.
     */
    public static final int BOOLEAN_TRUE = 1;
    public static final int BOOLEAN_FALSE = 0;

    public BParcelableDS() {
        super();
    }

    /**
     * Fields are read during the superclass constructor, before subclass field initializers run,
     * so a subclass field with an initializer is reassigned to that initializer's value after the
     * read.
     */
    public BParcelableDS(Parcel source) {
        super();
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Logger.verbose(TAG, "writeToParcel");
        collectMyFileds();
        int length = mFiledsAll.size();
        for (int i = 0; i < length; i++) {
            Field field = mFiledsAll.get(i);
            field.setAccessible(true);
            try {
                // Transient fields are skipped in both directions, which keeps the written and
                // read sequences in step.
                if(Modifier.isTransient(field.getModifiers())){
                    continue;
                }
                
                Object fieldObj = field.get(this);
                Class<?> clzType = field.getType();
                
                // Nulls in boxed fields are written as 0, so a null Integer, Double or Long reads
                // back as 0 and a null Boolean as false, never as null.
                if (clzType.isPrimitive() || clzType == Integer.class || clzType == Boolean.class
                        || clzType == Double.class || clzType == Long.class) {
                    if (clzType == int.class || clzType == Integer.class) {
                        dest.writeInt(fieldObj == null ? 0 : (Integer) fieldObj);
                    } else if (clzType == boolean.class || clzType == Boolean.class) {
                        dest.writeInt(fieldObj == null ? 0 : (Boolean) fieldObj ? 1 : 0);
                    } else if (clzType == double.class || clzType == Double.class) {
                        dest.writeDouble(fieldObj == null ? 0 : (Double) fieldObj);
                    } else if (clzType == long.class || clzType == Long.class) {
                        dest.writeLong(fieldObj == null ? 0 : (Long) fieldObj);
                    } else {
                        Logger.warn(TAG, "\t Can not write primitive -> " + field.getName() + " "
                                + clzType.getName());
                    }
                } else if (clzType == String.class) {
                    dest.writeString(fieldObj == null ? null : (String) fieldObj);
                } else if(clzType == JSONObject.class || clzType == JSONArray.class){
                    // JSON values travel as their text; a null field writes a null string, which
                    // readFromParcel turns back into null.
                    dest.writeString(fieldObj == null ? null : fieldObj.toString());
                }
                else if (Parcelable.class.isAssignableFrom(clzType)) {
                    // writeParcelable records the value's class name, which the read side resolves
                    // with the field type's class loader.
                    dest.writeParcelable(fieldObj == null ? null : (Parcelable)fieldObj, flags);
                }
                
                else if (clzType == List.class || clzType == ArrayList.class) {
                    // The field must be declared with a type argument, such as List<String>, for
                    // this cast to hold; the element type is only logged here.
                    ParameterizedType pt = (ParameterizedType) field.getGenericType();
                    @SuppressWarnings("unchecked")
                    Class<Object> myListTypeClz = (Class<Object>) pt.getActualTypeArguments()[0];
                    Logger.verbose(TAG, "\t write List  -> " + field.getName() + " "
                            + myListTypeClz.getName() + " \t fiedObj ->" + fieldObj);
                    dest.writeList(fieldObj == null ? null : (List<?>) fieldObj);
                } else {
                    Logger.warn(TAG, "\t can not write -> " + field.getName() + " ");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Assigns the collected fields in turn from the parcel, mirroring the branches of
     * writeToParcel; subclasses may override it, and the Parcel constructor then runs the
     * override.
     */
    public void readFromParcel(Parcel source) {
        Logger.verbose(TAG, "readFromParcel");
        collectMyFileds();
        int length = mFiledsAll.size();
        for (int i = 0; i < length; i++) {
            Field field = mFiledsAll.get(i);
            field.setAccessible(true);
            try {
              if(Modifier.isTransient(field.getModifiers())){
                  continue;
              }
                
                Class<?> clzType = field.getType();
                
                if (clzType.isPrimitive() || clzType == Integer.class || clzType == Boolean.class
                        || clzType == Double.class || clzType == Long.class) {
                    if (clzType == int.class || clzType == Integer.class) {
                        field.set(this, source.readInt());
                    } else if (clzType == boolean.class || clzType == Boolean.class) {
                        field.set(this, source.readInt() == BOOLEAN_TRUE ? true : false);
                    } else if (clzType == double.class || clzType == Double.class) {
                        field.set(this, source.readDouble());
                    } else if (clzType == long.class || clzType == Long.class) {
                        field.set(this, source.readLong());
                    } else {
                        Logger.error(TAG, "\t Can not read primitive -> " + field.getName() + " "
                                + clzType.getName());
                    }
                } else if (clzType == String.class) {
                    field.set(this, source.readString());
                } else if(clzType == JSONObject.class || clzType == JSONArray.class){
                    String s = source.readString();
                    // A null or empty string leaves the field null; otherwise the text is parsed
                    // as the declared JSON type, and a JSONException skips only this field.
                    if(TextUtils.isEmpty(s)){
                        field.set(this, null);
                    }else{
                        field.set(this, clzType == JSONArray.class ? new JSONArray(s) : new JSONObject(s));
                    }
                }
                
                else if (Parcelable.class.isAssignableFrom(clzType)) {
                    field.set(this, source.readParcelable(clzType.getClassLoader()));
                } 
                else if (clzType == List.class || clzType == ArrayList.class) {
                        // The declared element type supplies the class loader for readArrayList,
                        // whose ArrayList result fits fields declared as List or ArrayList.
                        ParameterizedType pt = (ParameterizedType) field.getGenericType();
                        @SuppressWarnings("unchecked")
                        Class<Object> myListTypeClz = (Class<Object>) pt.getActualTypeArguments()[0];
                        Logger.verbose(TAG, "\t read List  -> " + field.getName() + " "
                                + myListTypeClz.getName());
                        field.set(this,
                                source.readArrayList(myListTypeClz.getClassLoader()));
                } else {
                    Logger.warn(TAG, "\t Can not read -> " + field.getName() + " "
                            + clzType.getName());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    
    /**
     * Transient and without an initializer, so the list built during the Parcel constructor is not
     * reset by field initialization.
     */
    protected transient ArrayList<Field> mFiledsAll;

    /**
     * Built once per instance: starts at getClass(), adds each class's declared fields, static
     * ones included, and climbs the superclass chain until it reaches BParcelableDS. The concrete
     * class's fields come first and intermediate bases such as BRequest follow.
     */
    protected ArrayList<Field> collectMyFileds() {
        if (mFiledsAll == null) {
            mFiledsAll = new ArrayList<Field>();
            Class<?> cls = getClass();
            do {
                Field[] fields = cls.getDeclaredFields();
                for (Field f : fields) {
                    mFiledsAll.add(f);
                }
                cls = cls.getSuperclass();
            } while (cls != BParcelableDS.class);
        }
        return mFiledsAll;
    }

    /**
     * Release resources.<br/>
     * <p>
     * Clears every non-transient List field and sets it to null,
     * then clears the collected field list.
     * </p>
     */
    public void onDestory() {
        collectMyFileds();
        int length = mFiledsAll.size();
        for (int i = 0; i < length; i++) {
            Field field = mFiledsAll.get(i);
            field.setAccessible(true);
            try {
                if(Modifier.isTransient(field.getModifiers())){
                    continue;
                }
                
                Object fieldObj = field.get(this);
                Class<List> c= List.class;
                Class<?> clzType = field.getType();
                // Matches any field whose declared type is List or a subtype; the list is emptied
                // before the field is nulled, so other holders of the same list instance also see
                // it empty.
                if (c.isAssignableFrom(clzType)){
                    if(fieldObj != null){
                        ((List<?>)fieldObj).clear();
                        field.set(this, null);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        
        if(mFiledsAll != null){
            mFiledsAll.clear();
        }

    }
}
