/*
 * Serves made-up daily forecasts over local HTTP: start binds the handler, answer builds the XML
 * from the query, and stop shuts the server.
 */
package com.mivilix.eventflowwidget.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the OpenWeatherMap daily forecast server (api.openweathermap.org) that
 * app.weather.OpenWeatherProvider asks. An HTTP server on 127.0.0.1 answering
 * GET /data/2.5/forecast/daily?lat=..&lon=..&cnt=..&units=metric|imperial&mode=xml in the
 * server's XML form: a location (name from the coordinates, no country) and cnt time elements
 * from today, each with symbol number/name and temperature day/min/max. The weather is computed
 * from lat, lon and the date: temperature from latitude and season, condition code from a hash
 * of lat, lon and day; imperial gives the same weather in Fahrenheit.
 * Point the app at it with -Dweather.server=http://127.0.0.1:PORT. Start from the command line
 * with: java ... WeatherServerStub PORT.
 */
public class WeatherServerStub {
    private static final int[] CODES = {800, 801, 802, 803, 804, 500, 501, 502, 300, 200, 701, 741};
    private static final String[] NAMES = {"clear sky", "few clouds", "scattered clouds",
            "broken clouds", "overcast clouds", "light rain", "moderate rain", "heavy intensity rain",
            "light intensity drizzle", "thunderstorm with light rain", "mist", "fog"};

    private final HttpServer server;

    private WeatherServerStub(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port (see getPort). */
    public static WeatherServerStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/forecast/daily", WeatherServerStub::answer);
        server.start();
        return new WeatherServerStub(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the weather.server system property. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        // Only lat, lon, cnt and units are read, and any appid is ignored, whereas the
        // OpenWeatherMap server refuses requests without a valid API key.
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        int count = Integer.parseInt(query.get("cnt"));
        boolean imperial = "imperial".equals(query.get("units"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><weatherdata><location><name>");
        xml.append(String.format(Locale.ROOT, "%.2f%s %.2f%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E"));
        xml.append("</name><country></country></location><forecast>");
        LocalDate day = LocalDate.now();
        for (int i = 0; i < count; i++, day = day.plusDays(1)) {
            // Warm near the equator, cold near the poles; the seasons are opposite in the south.
            double season = -Math.cos(2 * Math.PI * (day.getDayOfYear() + 10) / 365.0) * Math.signum(lat);
            double temp = 30 - 0.35 * Math.abs(lat) + season * Math.abs(lat) / 6;
            int hash = Math.floorMod(Long.hashCode(Math.round(lat * 100) * 73856093L
                    ^ Math.round(lon * 100) * 19349663L ^ day.toEpochDay() * 83492791L), 1000003);
            int index = hash % CODES.length;
            int code = CODES[index];
            String name = NAMES[index];
            // Rain and drizzle below freezing fall as snow.
            if (temp < 0 && (code / 100 == 5 || code / 100 == 3)) {
                code = 600;
                name = "light snow";
            }
            double min = temp - 3 - hash % 5;
            double max = temp + 2 + hash % 4;
            xml.append(String.format(Locale.ROOT, "<time day=\"%s\"><symbol number=\"%d\" name=\"%s\"/>"
                    + "<temperature day=\"%.2f\" min=\"%.2f\" max=\"%.2f\"/></time>",
                    day, code, name, unit(temp, imperial), unit(min, imperial), unit(max, imperial)));
        }
        xml.append("</forecast></weatherdata>");
        byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static double unit(double celsius, boolean imperial) {
        return imperial ? celsius * 1.8 + 32 : celsius;
    }

    public static void main(String[] args) throws IOException {
        WeatherServerStub stub = start(Integer.parseInt(args[0]));
        System.out.println("Weather server stand-in at " + stub.getAddress()
                + " (run the app with -Dweather.server=" + stub.getAddress() + ")");
    }
}
