package ru.dalbedor.c12.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.sdsmdg.harjot.crollerTest.Croller;

import java.util.HashMap;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.Types.ElmentDescription;
import ru.dalbedor.c12.Types.TextViewBolean;

public class HelpUtils {
    /**
     * Picks the update by exact class equality, not instanceof, so a TextViewBolean only gets the
     * on/off branch. Any failure, such as a non-numeric value for a Croller, a null class or a
     * wrong cast, is ignored and the view is left as it was.
     */
    public static void setValueToElement (ElmentDescription elementDescription, String value){
        if (elementDescription == null) return;
        try {
            if (elementDescription.getElementClass().equals(TextView.class)) {
                ((TextView) elementDescription.getElement()).setText(value);
            } else {
                if (elementDescription.getElementClass().equals(Croller.class)) {
                    ((Croller) elementDescription.getElement()).setProgress(Integer.parseInt(value));
                } else {
                    // Only the exact string "1" shows "on". Anything else, including "true", shows
                    // "off".
                    if (elementDescription.getElementClass().equals(TextViewBolean.class)) {
                        ((TextView) elementDescription.getElement()).setText(value.equals("1") ? "on" : "off");
                    }
                }
            }
        } catch (Exception e) { }
    }



    /**
     * Returns the set command of the first entry whose tag matches, or null. HashMap order is
     * unspecified, so when tags repeat, which entry wins is not fixed.
     */
    public static String searchElementCommandByTag(HashMap<String, ElmentDescription> elementMap, String searchTag){
        for (HashMap.Entry<String,ElmentDescription> pair: elementMap.entrySet() ) {
            ElmentDescription element = pair.getValue();
            if (element.getElementTag() == null) continue;
            if (element.getElementTag().equals(searchTag)){
                return element.getSetCommand();
            }
        }
        return null;
    }



    /**
     * Linear interpolation through (xa, ya) and (xb, yb), which also extrapolates outside that
     * range: x=5, xa=0, xb=10, ya=0, yb=100 gives 50. xa equal to xb divides by zero.
     */
    public static double interpolate(double x, double xa, double xb, double ya, double yb) {

        return (x - xa) * (yb - ya) / (xb - xa) + ya;           // уравнение прямой
    }

    /**
     * All preference helpers use the same "DALBEDOR_APP" file in private mode (0). apply() updates
     * memory at once and writes to disk later.
     */
    public static void saveIntValueToPreferece(Context context, int val, String valName){
        SharedPreferences settings ;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        editor = settings.edit(); // получаем экземпляр editor для редактирования данных в settings
        editor.putInt(valName, val); // отправляем в settings значения
        editor.apply(); // применяем изменения
    }

    public static void saveStringValueToPreferece(Context context, String val, String valName){
        SharedPreferences settings ;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        editor = settings.edit(); // получаем экземпляр editor для редактирования данных в settings
        editor.putString(valName, val); // отправляем в settings значения
        editor.apply(); // применяем изменения
    }

    public static void saveLongValueToPreferece(Context context, long val, String valName){
        SharedPreferences settings ;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        editor = settings.edit(); // получаем экземпляр editor для редактирования данных в settings
        editor.putLong(valName, val); // отправляем в settings значения
        editor.apply(); // применяем изменения
    }

    public static void saveFloatValueToPreferece(Context context, float val, String valName){
        SharedPreferences settings ;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        editor = settings.edit(); // получаем экземпляр editor для редактирования данных в settings
        editor.putFloat(valName, val); // отправляем в settings значения
        editor.apply(); // применяем изменения
    }

    public static void saveBooleanValueToPreferece(Context context, boolean val, String valName){
        SharedPreferences settings ;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        editor = settings.edit(); // получаем экземпляр editor для редактирования данных в settings
        editor.putBoolean(valName, val); // отправляем в settings значения
        editor.apply(); // применяем изменения
    }

    /**
     * Integer, Long, Float and Boolean keep their type. Anything else, Double included, is stored
     * as its toString() text. A null value throws NullPointerException.
     */
    public static void saveValueToPreferece(Context context, Object val, String valName) {
        SharedPreferences settings ;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        editor = settings.edit(); // получаем экземпляр editor для редактирования данных в settings

        if (val instanceof Integer) {
           editor.putInt(valName, (Integer)val);
        } else if (val instanceof Long) {
            editor.putLong(valName, (Long) val);
        } else if (val instanceof Float) {
            editor.putFloat(valName, (Float) val);
        } else if (val instanceof Boolean){
            editor.putBoolean(valName, (Boolean) val);
        } else{
            editor.putString(valName, val.toString());
        }

        editor.apply(); // применяем изменения
    }

    /**
     * Readers return 0, "", 0, 0 or false for a missing key, so a stored default looks the same as
     * no value. Reading a key with a getter of a different type than it was saved with throws
     * ClassCastException.
     */
    public static int getIntValueFromPreferece(Context context, String valName){
        SharedPreferences settings ;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        return settings.getInt(valName, 0);
    }

    public static String getStringValueFromPreferece(Context context, String valName){
        SharedPreferences settings ;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        return settings.getString(valName, "");
    }

    public static long getLongValueFromPreferece(Context context, String valName){
        SharedPreferences settings ;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        return settings.getLong(valName, 0);
    }

    public static float getFloatValueFromPreferece(Context context, String valName){
        SharedPreferences settings ;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        return settings.getFloat(valName, 0);
    }

    public static boolean getBooleanValueFromPreferece(Context context, String valName){
        SharedPreferences settings ;
        settings = context.getSharedPreferences(Consts.APPLICATION_PREFERENCE, Context.MODE_PRIVATE); // получаем экземпляр SharedPreferences
        return settings.getBoolean(valName, false);
    }

}
