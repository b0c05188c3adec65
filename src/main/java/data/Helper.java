package data;

import java.util.Calendar;

/**
 * Keeps the config server's last answer and the day it was stored (year * 1000 + day of the
 * year), so the config is fetched at most once a day.
 */
public class Helper {

    static String config = "";
    static int configDay = -1;

    public static String getConfig() {
        return config;
    }

    public static int getConfigDay() {
        return configDay;
    }

    public static void setConfig(String answer) {
        config = answer;
        Calendar c = Calendar.getInstance();
        configDay = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }
}
