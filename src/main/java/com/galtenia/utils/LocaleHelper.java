/*
 * Loads country data from bundled text assets and hands it to callers through callbacks.
 * readCountryIcaoFile parses the semicolon-separated country asset into CountryModel objects and
 * orders them by a per-language index column. requestCountries runs that read on an AsyncTask and
 * stores the result per locale code in countriesIndexMapping. The two ISO code requests read
 * tab-separated pair files in the background and merge them into the shared countriesCodeMapping,
 * which requestCountries checks to decide whether to reuse a stored list. setDefaultLocale turns
 * the saved language preference into the process-wide default Locale.
 */
package com.galtenia.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.model.CountryModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class LocaleHelper {

    /**
     * Country lists keyed by locale code, filled by requestCountries after each background read;
     * being static, it is shared by every caller for the life of the process.
     */
    private static HashMap<String, ArrayList<CountryModel>> countriesIndexMapping = new HashMap<>();
    /**
     * Code pairs keyed by the first column of a pair file; both ISO code requests merge into this
     * one map, so it can hold entries from more than one file.
     */
    private static HashMap<String, ArrayList<String>> countriesCodeMapping = new HashMap<>();

    /**
     * The callback runs synchronously when the stored branch is taken, otherwise later on the main
     * thread from onPostExecute, so callers cannot rely on either timing.
     */
    public static void requestCountries(final Context context, final String localeCode,
                                        final RequestCountriesCallback callback) {

        // The stored branch is taken only when countriesCodeMapping holds a non-empty list under
        // localeCode; the value then passed on is whatever countriesIndexMapping holds under that
        // key, which is null if nothing was stored for it.
        if (countriesIndexMapping != null &&
                (countriesCodeMapping.get(localeCode) != null &&
                        countriesCodeMapping.get(localeCode).size() > 0)) {

            callback.finished(countriesIndexMapping.get(localeCode));
        } else {

            // doInBackground runs off the main thread so the asset read does not block the UI;
            // onPostExecute runs back on the main thread, where the static map is written.
            new AsyncTask<Void, Void, ArrayList<CountryModel>>() {
                @Override
                protected ArrayList<CountryModel> doInBackground(Void... params) {

                    return readCountryIcaoFile(context, localeCode);
                }

                @Override
                protected void onPostExecute(ArrayList<CountryModel> countryList) {

                    // The list is stored before the callback runs, so a later request for the same
                    // code can find it; an empty list from a failed read is stored as well.
                    countriesIndexMapping.put(localeCode, countryList);

                    callback.finished(countryList);
                }
            }.execute();
        }

    }

    /**
     * Builds one CountryModel per line of the asset and sorts the result; it blocks on file I/O,
     * and requestCountries calls it from a background thread.
     */
    public static ArrayList<CountryModel> readCountryIcaoFile(Context context,
                                                              String localeCode) {
        ArrayList<CountryModel> countryList = new ArrayList<>();

        BufferedReader reader = null;

        try {
            String countryLine;
            // If an IOException occurs while opening or reading, the catch below swallows it and
            // the list built so far is returned unsorted, possibly empty.
            InputStream inputStream = context.getApplicationContext().getAssets().open("country.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);

            while ((countryLine = reader.readLine()) != null) {
                // String.split drops trailing empty fields, so every line must still yield at
                // least 16 fields, because index 15 is read; otherwise an
                // ArrayIndexOutOfBoundsException escapes, since only IOException is caught.
                final String[] split = countryLine.split(";");

                // Fields are passed out of file order: even columns 2 to 10, then 14 and 15, then
                // odd columns 3 to 11, then 1, 12 and 13; the constructor's parameter order
                // decides which column becomes which property.
                CountryModel ca = new CountryModel(split[2], split[4], split[6],
                        split[8], split[10], split[14], split[15],
                        split[3], split[5], split[7], split[9],
                        split[11], split[1], split[12], split[13]);
                countryList.add(ca);
            }

            // The locale code picks the index column that orders the list. For example "zh" sorts
            // by getCnIndex, and any code not listed here falls back to getEnIndex; a null
            // localeCode throws NullPointerException.
            if (localeCode.equalsIgnoreCase("id")) {
                Collections.sort(countryList, new InShortingComparator());
            } else if ((localeCode.equalsIgnoreCase("zh"))) {
                Collections.sort(countryList, new CnShortingComparator());
            } else if ((localeCode.equalsIgnoreCase("ja"))) {
                Collections.sort(countryList, new JpShortingComparator());
            } else if ((localeCode.equalsIgnoreCase("vi"))) {
                Collections.sort(countryList, new ViShortingComparator());
            } else {
                Collections.sort(countryList, new EnShortingComparator());
            }

        } catch (IOException ignored) {
        } finally {
            // reader is null only if the asset failed to open or the readers could not be built,
            // and then there is no reader to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return countryList;
    }

    /**
     * Reads the pair file on an AsyncTask, then merges it into countriesCodeMapping and calls back
     * on the main thread.
     */
    public static void requestCountriesIsoNumericCode(final Context context,
                                                      final RequestCountriesIso3166NumericCallback
                                                              callback) {
        new AsyncTask<Void, Void, HashMap<String, ArrayList<String>>>() {
            @Override
            protected HashMap<String, ArrayList<String>> doInBackground(Void... params) {

                HashMap<String, ArrayList<String>> countryCode = new HashMap<>();

                BufferedReader reader = null;

                try {
                    String countryString;
                    // The file is chosen from the saved locale code, not from an argument: "in"
                    // and "zh" have their own files, and every other code reads the default file.
                    if (PrefUtil.getLocaleCode(context).equalsIgnoreCase("in")) {
                        reader = new BufferedReader(
                                new InputStreamReader(context.getApplicationContext().getAssets().open("countrylistcodepair_in.txt"), "UTF-8"));
                    } else if (PrefUtil.getLocaleCode(context).equalsIgnoreCase("zh")) {
                        reader = new BufferedReader(
                                new InputStreamReader(context.getApplicationContext().getAssets().open("countrylistcodepair_zh.txt"), "UTF-8"));
                    } else {
                        reader = new BufferedReader(
                                new InputStreamReader(context.getApplicationContext().getAssets().open("countrylistcodepair.txt"), "UTF-8"));
                    }

                    while ((countryString = reader.readLine()) != null) {
                        // Each line needs at least three tab-separated fields; with fewer, an
                        // ArrayIndexOutOfBoundsException is thrown, which the IOException catch
                        // does not handle.
                        final String[] split = countryString.split("\\t");

                        // A repeated first column replaces the earlier entry, so the last line for
                        // a key wins.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(split[1]);
                        list.add(split[2]);
                        countryCode.put(split[0], list); // keyed by the first column, holding the second and third
                    }
                } catch (IOException ignored) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                return countryCode;
            }

            @Override
            protected void onPostExecute(HashMap<String, ArrayList<String>> map) {
                // putAll overwrites keys already present and keeps keys missing from this file, so
                // entries from an earlier read remain.
                countriesCodeMapping.putAll(map);
                // The callback receives the shared static map itself, so any change it makes is
                // seen by requestCountries and by later requests.
                callback.finished(countriesCodeMapping);
            }
        }.execute();
    }

    /**
     * Works like requestCountriesIsoNumericCode but always reads the default pair file, whatever
     * locale is saved, and merges into the same shared map.
     */
    public static void requestCountriesIsoNumericCodeInEn(final Context context,
                                                          final RequestCountriesIso3166NumericCallback
                                                                  callback) {
        new AsyncTask<Void, Void, HashMap<String, ArrayList<String>>>() {
            @Override
            protected HashMap<String, ArrayList<String>> doInBackground(Void... params) {

                HashMap<String, ArrayList<String>> countryCode = new HashMap<>();
                BufferedReader reader = null;

                try {
                    String countryString;

                    reader = new BufferedReader(
                            new InputStreamReader(context.getApplicationContext().getAssets().open("countrylistcodepair.txt"), "UTF-8"));

                    while ((countryString = reader.readLine()) != null) {
                        final String[] split = countryString.split("\\t");

                        ArrayList<String> list = new ArrayList<>();
                        list.add(split[1]);
                        list.add(split[2]);
                        countryCode.put(split[0], list); // keyed by the first column, holding the second and third
                    }
                } catch (IOException ignored) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                return countryCode;
            }

            @Override
            protected void onPostExecute(HashMap<String, ArrayList<String>> map) {

                countriesCodeMapping.putAll(map);
                callback.finished(countriesCodeMapping);
            }
        }.execute();
    }

    /**
     * Maps the saved language string, ignoring case: "zh_CN" becomes zh-CN, "id_ID" becomes id-ID
     * and "ja_JP" becomes ja-JP, and any other value keeps the current default.
     */
    public static void setDefaultLocale(Context context) {
        String localeLanguage = PrefUtil.getLocaleLanguage(context);

        Locale locale = Locale.getDefault();
        if (localeLanguage.equalsIgnoreCase("zh_CN")) {

            locale = new Locale("zh", "CN");

        } else if (localeLanguage.equalsIgnoreCase("id_ID")) {

            locale = new Locale("id", "ID");
        } else if ((localeLanguage.equalsIgnoreCase("ja_JP"))) {

            locale = new Locale("ja", "JP");
        }

        // Locale.setDefault changes only this process's JVM default, not the device setting.
        Locale.setDefault(locale);
        GalteniaPublicApplication.setApplicationLocale();
    }

    public interface RequestCountriesCallback {

        void finished(ArrayList<CountryModel> countries);
    }

    public interface RequestCountriesIso3166NumericCallback {

        void finished(HashMap<String, ArrayList<String>> map);
    }

    /**
     * Orders countries ascending by getInIndex parsed as an integer; a non-numeric index makes
     * Integer.parseInt throw NumberFormatException out of the sort.
     */
    static class InShortingComparator implements Comparator<CountryModel> {
        @Override
        public int compare(CountryModel country1, CountryModel country2) {
            return Integer.parseInt(country1.getInIndex()) - Integer.parseInt(country2.getInIndex());
        }
    }

    /**
     * Same rule using getCnIndex: for indices 3 and 7 it returns 3 - 7 = -4, so the first country
     * sorts earlier.
     */
    static class CnShortingComparator implements Comparator<CountryModel> {
        @Override
        public int compare(CountryModel country1, CountryModel country2) {
            return Integer.parseInt(country1.getCnIndex()) - Integer.parseInt(country2.getCnIndex());
        }
    }

    /**
     * Same ascending numeric ordering, using getViIndex.
     */
    static class ViShortingComparator implements Comparator<CountryModel> {
        @Override
        public int compare(CountryModel country1, CountryModel country2) {
            return Integer.parseInt(country1.getViIndex()) - Integer.parseInt(country2.getViIndex());
        }
    }

    /**
     * Same ascending numeric ordering, using getJpIndex.
     */
    static class JpShortingComparator implements Comparator<CountryModel> {
        @Override
        public int compare(CountryModel country1, CountryModel country2) {
            return Integer.parseInt(country1.getJpIndex()) - Integer.parseInt(country2.getJpIndex());
        }
    }

    /**
     * Same ascending numeric ordering, using getEnIndex; it is the fallback for any unmatched
     * locale code.
     */
    static class EnShortingComparator implements Comparator<CountryModel> {
        @Override
        public int compare(CountryModel country1, CountryModel country2) {
            return Integer.parseInt(country1.getEnIndex()) - Integer.parseInt(country2.getEnIndex());
        }
    }
}
