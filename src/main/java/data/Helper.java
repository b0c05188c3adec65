package data;

import java.util.Calendar;

/**
 * Keeps the config server's last answer and the day of the month it was stored, so the config is
 * fetched at most once a day.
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
        configDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
