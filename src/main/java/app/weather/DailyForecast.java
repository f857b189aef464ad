package app.weather;

import app.agenda.DrawableRes;

/**
 * Temperatures stay in the unit they were fetched in, 0 for Celsius and 1 for Fahrenheit. The
 * getters convert to the unit asked for.
 */
public class DailyForecast {
    private int unit;
    private float dayTemp;
    private float maxTemp;
    private float minTemp;
    public int iconCode;
    public String symbolName;
    public String location;
    public int julianDay;

    public DailyForecast(int i, int i2, float f, float f2, float f3, int i3, String str, String str2) {
        this.julianDay = i;
        this.unit = i2;
        this.dayTemp = f;
        this.minTemp = f2;
        this.maxTemp = f3;
        this.iconCode = i3;
        this.symbolName = str;
        this.location = str2;
    }

    private static float celsiusToFahrenheit(float f) {
        // Float.MAX_VALUE passes through unconverted. Example: 20 becomes 20 * 1.8 + 32 = 68.
        return f == Float.MAX_VALUE ? Float.MAX_VALUE : (f * 1.8f) + 32.0f;
    }

    private static float convertTemperature(float f, int i, int i2) {
        if (i == i2) {
            return f;
        }
        if (i == 0 && i2 == 1) {
            return celsiusToFahrenheit(f);
        }
        if (i == 1 && i2 == 0) {
            return fahrenheitToCelsius(f);
        }
        // Only the 0 and 1 units convert. Any other pair of differing units yields 0.
        return 0.0f;
    }

    private static float fahrenheitToCelsius(float f) {
        // Example: 68 becomes (68 - 32) / 1.8 = 20.
        return f == Float.MIN_VALUE ? Float.MIN_VALUE : (f - 32.0f) / 1.8f;
    }

    public float getDayTemperature(int i) {
        return convertTemperature(this.dayTemp, this.unit, i);
    }

    public int getIconResId() {
        int i = this.iconCode;
        if (i == 0) {
            return DrawableRes.ic_weather_cloud;
        }
        if (i == 1) {
            return DrawableRes.ic_weather_cloud_fog;
        }
        if (i == 2) {
            return DrawableRes.ic_weather_cloud_lightning;
        }
        if (i == 3) {
            return DrawableRes.ic_weather_cloud_rain;
        }
        if (i == 4) {
            return DrawableRes.ic_weather_cloud_snow;
        }
        if (i == 6) {
            return DrawableRes.ic_weather_cloud_wind;
        }
        if (i == 7) {
            return DrawableRes.ic_weather_sun;
        }
        if (i == 8) {
            return DrawableRes.ic_weather_tornado;
        }
        // Codes 5, -1 and any other unlisted value fall through to this icon.
        return DrawableRes.ic_weather_cloud_sun;
    }

    public float getMaxTemperature(int i) {
        return convertTemperature(this.maxTemp, this.unit, i);
    }

    public float getMinTemperature(int i) {
        return convertTemperature(this.minTemp, this.unit, i);
    }

    public int getUnit() {
        return this.unit;
    }
}
