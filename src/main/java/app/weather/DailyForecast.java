/*
 * Holds one day's forecast: temperatures in the unit given at construction, an icon code, a
 * condition name, a location label and a Julian day. The temperature getters convert on each read
 * to the requested unit (0 Celsius, 1 Fahrenheit), and getIconResId maps the icon code to a
 * drawable.
 */
package app.weather;

import app.agenda.DrawableRes;

public class DailyForecast {
    /**
     * Unit of the three stored temperatures; it is never changed after construction, so every
     * conversion starts from it.
     */
    private int unit;
    private float dayTemp;
    private float maxTemp;
    private float minTemp;
    public int iconCode;
    public String symbolName;
    public String location;
    public int julianDay;

    public DailyForecast(int julianDay, int unit, float dayTemp, float minTemp, float maxTemp, int iconCode, String symbolName, String location) {
        this.julianDay = julianDay;
        this.unit = unit;
        this.dayTemp = dayTemp;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        this.iconCode = iconCode;
        this.symbolName = symbolName;
        this.location = location;
    }

    private static float celsiusToFahrenheit(float celsius) {
        // Example: 20 becomes 20 × 1.8 + 32 = 68. Float.MAX_VALUE is passed through unchanged
        // rather than scaled.
        return celsius == Float.MAX_VALUE ? Float.MAX_VALUE : (celsius * 1.8f) + 32.0f;
    }

    /**
     * Identical units return the input; any pair other than 0 to 1 or 1 to 0 yields 0.0, so an
     * unknown unit reads as zero degrees.
     */
    private static float convertTemperature(float temperature, int fromUnit, int toUnit) {
        if (fromUnit == toUnit) {
            return temperature;
        }
        if (fromUnit == 0 && toUnit == 1) {
            return celsiusToFahrenheit(temperature);
        }
        if (fromUnit == 1 && toUnit == 0) {
            return fahrenheitToCelsius(temperature);
        }
        return 0.0f;
    }

    private static float fahrenheitToCelsius(float fahrenheit) {
        // Inverse of the Celsius formula: 68 gives (68 − 32) / 1.8 = 20. Float.MIN_VALUE is
        // returned as is.
        return fahrenheit == Float.MIN_VALUE ? Float.MIN_VALUE : (fahrenheit - 32.0f) / 1.8f;
    }

    public float getDayTemperature(int unit) {
        return convertTemperature(this.dayTemp, this.unit, unit);
    }

    /**
     * Codes 5, -1 and any other unlisted value fall through to the cloud-with-sun icon.
     */
    public int getIconResId() {
        if (this.iconCode == 0) {
            return DrawableRes.ic_weather_cloud;
        }
        if (this.iconCode == 1) {
            return DrawableRes.ic_weather_cloud_fog;
        }
        if (this.iconCode == 2) {
            return DrawableRes.ic_weather_cloud_lightning;
        }
        if (this.iconCode == 3) {
            return DrawableRes.ic_weather_cloud_rain;
        }
        if (this.iconCode == 4) {
            return DrawableRes.ic_weather_cloud_snow;
        }
        if (this.iconCode == 6) {
            return DrawableRes.ic_weather_cloud_wind;
        }
        if (this.iconCode == 7) {
            return DrawableRes.ic_weather_sun;
        }
        if (this.iconCode == 8) {
            return DrawableRes.ic_weather_tornado;
        }
        return DrawableRes.ic_weather_cloud_sun;
    }

    public float getMaxTemperature(int unit) {
        return convertTemperature(this.maxTemp, this.unit, unit);
    }

    public float getMinTemperature(int unit) {
        return convertTemperature(this.minTemp, this.unit, unit);
    }

    public int getUnit() {
        return this.unit;
    }
}
