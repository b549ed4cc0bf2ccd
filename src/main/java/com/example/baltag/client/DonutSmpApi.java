/*
 * Builds one GET per username against a base path that the baltag.apiBase system property can
 * override, sends it on a shared HttpClient and parses the JSON body into Stats. The thread pool,
 * HttpClient and Gson instance are static and shared by every fetch call. Statuses other than 200
 * and 404 fail the returned future with an ApiException, wrapped by CompletableFuture, carrying
 * the status code.
 */
package com.example.baltag.client;

import com.google.gson.Gson;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// async http client for api.donutsmp.net
// returns null on 404 or when the response carries no result
@Environment(EnvType.CLIENT)
public final class DonutSmpApi {

    private static final String BASE = System.getProperty("baltag.apiBase", "https://api.donutsmp.net/v1/stats/");

    /**
     * Eight daemon threads run both the HTTP I/O and the parsing, so pending requests never keep
     * the JVM alive at exit.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(8, r -> {
        Thread t = new Thread(r, "baltag-api");
        t.setDaemon(true);
        return t;
    });

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .executor(EXECUTOR)
            .build();

    private static final Gson GSON = new Gson();

    private DonutSmpApi() {}

    public static CompletableFuture<Stats> fetch(String username, String apiKey) {
        // URLEncoder uses form encoding, so a space in the name becomes '+' in the path.
        String encoded = URLEncoder.encode(username, StandardCharsets.UTF_8);
        // The 8s request timeout covers the whole exchange, on top of the client's 5s connect
        // limit.
        HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(BASE + encoded))
                .header("Authorization", "Bearer " + apiKey)
                .header("Accept", "application/json")
                .timeout(Duration.ofSeconds(8))
                .GET()
                .build();
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                .thenApplyAsync(resp -> {
                    int code = resp.statusCode();
                    if (code == 404) return null;
                    if (code != 200) throw new ApiException("HTTP " + code, code);
                    // Gson returns null for an empty body, which the next line turns into a null
                    // result.
                    ApiResponse parsed = GSON.fromJson(resp.body(), ApiResponse.class);
                    return parsed == null ? null : parsed.result;
                }, EXECUTOR);
    }

    @Environment(EnvType.CLIENT)
    public static final class ApiException extends RuntimeException {
        public final int statusCode;
        ApiException(String message, int statusCode) { super(message); this.statusCode = statusCode; }
    }

    @Environment(EnvType.CLIENT)
    public static final class ApiResponse {
        public int status;
        public Stats result;
    }

    /**
     * Fields stay strings with JSON key names so Gson fills them directly; numeric parsing happens
     * later.
     */
    @Environment(EnvType.CLIENT)
    public static final class Stats {
        public String money;
        public String shards;
        public String kills;
        public String deaths;
        public String playtime;
        public String placed_blocks;
        public String broken_blocks;
        public String mobs_killed;
        public String money_spent_on_shop;
        public String money_made_from_sell;
    }
}
