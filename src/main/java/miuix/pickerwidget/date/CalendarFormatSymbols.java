/*
 * Supplies calendar name arrays read from the Resources held in resources: am/pm markers, months,
 * week days, eras and Chinese calendar terms. getInstance builds one shared SoftReferenceSingleton
 * on first use and returns instanceCache.b(context). That singleton's overrides create an instance
 * from a Context and refresh its resources. Each getter reads its array on every call, so results
 * follow the last Context given to updateResources.
 */
package miuix.pickerwidget.date;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.util.Locale;

import miuix.core.util.SoftReferenceSingleton;
import miuix.pickerwidget.R;

public class CalendarFormatSymbols {
    /**
     * Called only from the singleton's a(Object) override, which casts its argument to Context.
     */
    private CalendarFormatSymbols(@NonNull Context context) {
        resources = context.getResources();
    }

    /**
     * instanceCache is created on the first call and reused afterwards. The two overrides below
     * are the only code here that builds an instance from a Context or refreshes its resources.
     */
    public static CalendarFormatSymbols getInstance(@NonNull Context context) {
        if (instanceCache == null) {
            instanceCache = new SoftReferenceSingleton<CalendarFormatSymbols>() {
                @Override
                public CalendarFormatSymbols a(Object o) {
                    return new CalendarFormatSymbols((Context) o);
                }

                @Override
                public void a(CalendarFormatSymbols instance, Object o) {
                    // super.a runs first; only after it returns is the instance switched to the
                    // Resources of the passed Context.
                    super.a(instance, o);
                    instance.updateResources((Context) o);
                }
            };
        }
        return instanceCache.b(context);
    }

    /**
     * Public, and null until the first getInstance call.
     */
    public static SoftReferenceSingleton<CalendarFormatSymbols> instanceCache;

    /**
     * Replaces resources. Getters read this field on every call, so arrays fetched after this call
     * come from the new Context.
     */
    public final void updateResources(@NonNull Context context) {
        resources = context.getResources();
    }

    public Resources resources;

    /**
     * Does not use resources, so the default Locale is returned even if resources came from a
     * Context with another configuration.
     */
    public Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Each getter returns whatever array the current resources hold for its id; the array's length
     * and order come from the resource, not from this code.
     */
    public String[] getAmPmStrings() {
        return resources.getStringArray(R.array.am_pms);
    }

    public String[] getDetailedAmPms() {
        return resources.getStringArray(R.array.detailed_am_pms);
    }

    public String[] getMonths() {
        return resources.getStringArray(R.array.months);
    }

    public String[] getShortMonths() {
        return resources.getStringArray(R.array.months_short);
    }

    public String[] getShortestMonths() {
        return resources.getStringArray(R.array.months_shortest);
    }

    public String[] getWeekDays() {
        return resources.getStringArray(R.array.week_days);
    }

    public String[] getShortWeekDays() {
        return resources.getStringArray(R.array.week_days_short);
    }

    public String[] getShortestWeekDays() {
        return resources.getStringArray(R.array.week_days_shortest);
    }

    /**
     * Like the other getters, this does a fresh resource lookup on every call, with no caching.
     */
    public String[] getChineseMonths() {
        return resources.getStringArray(R.array.chinese_months);
    }

    public String[] getChineseDays() {
        return resources.getStringArray(R.array.chinese_days);
    }

    public String[] getEras() {
        return resources.getStringArray(R.array.eras);
    }

    public String[] getHeavenlyStems() {
        return resources.getStringArray(R.array.heavenly_stems);
    }

    public String[] getEarthlyBranches() {
        return resources.getStringArray(R.array.earthly_branches);
    }

    public String[] getChineseDigits() {
        return resources.getStringArray(R.array.chinese_digits);
    }

    public String[] getChineseSymbolAnimals() {
        return resources.getStringArray(R.array.chinese_symbol_animals);
    }

    public String[] getChineseLeapMonths() {
        return resources.getStringArray(R.array.chinese_leap_months);
    }

    public String[] getSolarTerms() {
        return resources.getStringArray(R.array.solar_terms);
    }
}
