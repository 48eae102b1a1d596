/*
 * Stand-in for the project's REST backend, which cannot be had here (no server, no access).
 * A small working server (JDK com.sun.net.httpserver + gson) on 127.0.0.1 that serves exactly the
 * paths the app's message classes call under /stoco/: version, login, logout, stammdaten (GET and
 * POST), createpk and changepwd. Users, tokens, sites, types, containers and ratings are held in
 * memory as gson JsonObjects, seeded from stubs/backend/seed.json (read relative to the working
 * directory, the project folder). Nothing is written back: a restart starts from the seed again.
 * GET stammdaten?lastrun=<ms> is the server's delta: only the sites changed since then (seed, or a
 * POST that carried the site, its containers or its ratings), each with all of its rows.
 *
 * Start: mvn -B -q test-compile exec:java -Dexec.mainClass=at.ixmevel.stoco.stub.BackendServer
 *        -Dexec.classpathScope=test [-Dexec.args=PORT]   (port 18080 by default)
 * Tests: BackendServer server = BackendServer.start(18080); ... server.stop();
 */
package at.ixmevel.stoco.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendServer implements HttpHandler {

    /** Dasselbe Datumsformat wie RESTService (gson nimmt dafür Locale.US). */
    static final Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();

    public static final String SEED = "stubs/backend/seed.json";

    /** Pfade unter /stoco/ mit ihren erlaubten Methoden. */
    private static final Map<String, List<String>> PFADE = Map.of(
            "version", List.of("POST"), "login", List.of("POST"), "logout", List.of("POST"),
            "stammdaten", List.of("GET", "POST"), "createpk", List.of("POST"), "changepwd", List.of("POST"));

    /** Tabellen der Stammdaten mit ihrem Schlüsselfeld (bei bewertung in "bwk"). */
    private static final Map<String, String> TABELLEN = new LinkedHashMap<>();
    static {
        TABELLEN.put("standort", "stp_id");
        TABELLEN.put("typ", "typ_id");
        TABELLEN.put("container", "con_id");
        TABELLEN.put("bewertung", "bwk_id");
    }

    /**
     * Daten eines Partners: je Tabelle die Zeilen nach Schlüssel, und wann sich jeder Standplatz (mit
     * seinen Behältern und Bewertungen) und die Typen zuletzt änderten.
     */
    static class Partner {
        final Map<String, Map<String, JsonObject>> tab = new HashMap<>();
        final Map<String, Long> standortGeaendert = new HashMap<>();
        // Der Client bekommt lastrun auf Sekunden genau; die Saat gilt als vor dieser Sekunde geändert.
        final long saat = System.currentTimeMillis() / 1000 * 1000 - 1;
        long typenGeaendert = saat;

        Partner() {
            for (String t : TABELLEN.keySet()) tab.put(t, new LinkedHashMap<>());
        }

        /** Speichert die Zeilen und merkt, dass sich ihr Standplatz (oder die Typen) zu wann änderte. */
        void speichere(String tabelle, JsonArray zeilen, long wann) {
            if (zeilen == null) return;
            for (JsonElement e : zeilen) {
                JsonObject o = e.getAsJsonObject();
                JsonObject k = tabelle.equals("bewertung") ? o.getAsJsonObject("bwk") : o;
                tab.get(tabelle).put(k.get(TABELLEN.get(tabelle)).getAsString(), o);
                if (tabelle.equals("typ")) typenGeaendert = wann;
                else standortGeaendert.put(k.get("stp_id").getAsString(), wann);
            }
        }
    }

    private final int port;
    private final JsonArray benutzer;
    private final Map<String, Partner> partner = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Integer> vergeben = new HashMap<>();
    private HttpServer server;

    BackendServer(int port, Path seed) throws IOException {
        this.port = port;
        JsonObject s;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            s = JsonParser.parseReader(r).getAsJsonObject();
        }
        benutzer = s.getAsJsonArray("users");
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("partner").entrySet()) {
            Partner p = partner(e.getKey());
            for (String t : TABELLEN.keySet()) p.speichere(t, e.getValue().getAsJsonObject().getAsJsonArray(t), p.saat);
        }
    }

    /** Lädt die Saat aus stubs/backend/seed.json und lauscht auf 127.0.0.1:port. */
    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer(port, Path.of(SEED));
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            b.server.createContext("/", b);
            b.server.start();
            return b;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Backend-Stand-in läuft auf http://localhost:" + port + "/stoco/ (Strg+C beendet)");
        Thread.currentThread().join();
    }

    private Partner partner(String partnernummer) {
        return partner.computeIfAbsent(partnernummer, k -> new Partner());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            // Den Body immer ganz lesen, auch wenn die Antwort ein Fehler ist.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String pfad = ex.getRequestURI().getPath();
            String name = pfad.startsWith("/stoco/") ? pfad.substring(7) : "";
            if (!PFADE.containsKey(name)) {
                antwort(ex, 404, null);
                return;
            }
            String methode = ex.getRequestMethod();
            if (!PFADE.get(name).contains(methode)) {
                antwort(ex, 405, null);
                return;
            }
            String token = ex.getRequestHeaders().getFirst("Authorization");
            token = token != null && token.startsWith("token ") ? token.substring(6).trim() : "";
            try {
                synchronized (this) {
                    JsonObject user = tokens.get(token);
                    if (user == null && !name.equals("version") && !name.equals("login")) {
                        antwort(ex, 403, null);
                        return;
                    }
                    JsonObject in = null;
                    if (methode.equals("POST") && !name.equals("logout")) {
                        JsonElement e = JsonParser.parseString(body);
                        if (!e.isJsonObject()) throw new JsonParseException("kein JSON-Objekt im Body");
                        in = e.getAsJsonObject();
                    }
                    bearbeite(ex, name, methode, in, user, token);
                }
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                     | ClassCastException | NullPointerException | NumberFormatException e) {
                JsonObject err = new JsonObject();
                err.addProperty("errorcode", 400);
                err.addProperty("errortext", "Ungültige Anfrage: " + e.getMessage());
                antwort(ex, 400, err);
            } catch (RuntimeException e) {
                e.printStackTrace();
                antwort(ex, 500, null);
            }
        }
    }

    private void bearbeite(HttpExchange ex, String name, String methode, JsonObject in, JsonObject user,
                           String token) throws IOException {
        JsonObject out = new JsonObject();
        switch (name) {
            case "version":
                out.addProperty("urlhelp", "http://localhost:" + port + "/stoco/handbuch.pdf");
                out.addProperty("urlroot", "http://localhost:" + port + "/");
                antwort(ex, 200, out);
                return;
            case "login":
                for (JsonElement e : benutzer) {
                    JsonObject u = e.getAsJsonObject();
                    if (u.get("partnernummer").equals(in.get("partnernummer")) && u.get("benutzer").equals(in.get("benutzer"))
                            && u.get("passwort").equals(in.get("passwort"))) {
                        String neu = UUID.randomUUID().toString().replace("-", "");
                        tokens.put(neu, u);
                        out.addProperty("token", neu);
                        antwort(ex, 200, out);
                        return;
                    }
                }
                antwort(ex, 401, null);
                return;
            case "logout":
                tokens.remove(token);
                antwort(ex, 204, null);
                return;
            case "stammdaten":
                Partner p = partner(user.get("partnernummer").getAsString());
                if (methode.equals("POST")) {
                    // Was der Server hat, ist für ihn nicht mehr neu.
                    long jetzt = System.currentTimeMillis();
                    for (String t : List.of("standort", "container")) {
                        if (in.has(t)) for (JsonElement e : in.getAsJsonArray(t)) e.getAsJsonObject().addProperty("neu", "0");
                        p.speichere(t, in.getAsJsonArray(t), jetzt);
                    }
                    p.speichere("bewertung", in.getAsJsonArray("bewertung"), jetzt);
                    antwort(ex, 204, null);
                    return;
                }
                long lastrun = 0;
                String query = ex.getRequestURI().getRawQuery();
                for (String q : query == null ? new String[0] : query.split("&")) {
                    if (q.startsWith("lastrun=")) lastrun = Long.parseLong(q.substring(8));
                }
                // Nur die Standplätze, die sich seit lastrun änderten, je mit allen Behältern und
                // Bewertungen, und die Typen nur, wenn sie sich änderten (lastrun 0: alles).
                Set<String> geaendert = new HashSet<>();
                for (Map.Entry<String, Long> e : p.standortGeaendert.entrySet()) {
                    if (e.getValue() >= lastrun) geaendert.add(e.getKey());
                }
                boolean typen = p.typenGeaendert >= lastrun;
                if (lastrun > 0 && geaendert.isEmpty() && !typen) {
                    antwort(ex, 204, null);
                    return;
                }
                for (String t : TABELLEN.keySet()) {
                    JsonArray a = new JsonArray();
                    for (JsonObject o : p.tab.get(t).values()) {
                        JsonObject k = t.equals("bewertung") ? o.getAsJsonObject("bwk") : o;
                        if (t.equals("typ") ? typen : geaendert.contains(k.get("stp_id").getAsString())) a.add(o);
                    }
                    out.add(t, a);
                }
                out.add("lastrun", gson.toJsonTree(new Date()));
                antwort(ex, 200, out);
                return;
            case "createpk":
                JsonArray liste = in.getAsJsonArray("createpklist");
                for (JsonElement e : liste) {
                    JsonObject pk = e.getAsJsonObject();
                    pk.addProperty("pkid", neuerSchluessel(pk.get("tablename").getAsString().toLowerCase()));
                }
                out.add("createpklist", liste);
                antwort(ex, 200, out);
                return;
            case "changepwd":
                String pw = in.get("passwort").getAsString();
                if (pw.length() < 4) {
                    out.addProperty("ok", false);
                    out.addProperty("errortext", "Das Passwort muss mindestens 4 Zeichen lang sein.");
                } else if (pw.equals(user.get("passwort").getAsString())) {
                    out.addProperty("ok", false);
                    out.addProperty("errortext", "Das neue Passwort muss sich vom alten unterscheiden.");
                } else {
                    user.addProperty("passwort", pw);
                    out.addProperty("ok", true);
                }
                antwort(ex, 200, out);
        }
    }

    /** Größter Schlüssel der Tabelle über alle Partner (und alle schon vergebenen) + 1. */
    private int neuerSchluessel(String tabelle) {
        int max = vergeben.getOrDefault(tabelle, 0);
        for (Partner p : partner.values()) {
            switch (tabelle) {
                case "standort":
                case "container":
                    for (String k : p.tab.get(tabelle).keySet()) max = Math.max(max, Integer.parseInt(k));
                    break;
                case "bewertungskopf":
                    for (String k : p.tab.get("bewertung").keySet()) max = Math.max(max, Integer.parseInt(k));
                    break;
                case "bewertungspos":
                    for (JsonObject b : p.tab.get("bewertung").values())
                        for (JsonElement e : b.getAsJsonArray("bwp")) max = Math.max(max, e.getAsJsonObject().get("bwp_id").getAsInt());
                    break;
                default:
                    throw new IllegalStateException("unbekannte Tabelle " + tabelle);
            }
        }
        vergeben.put(tabelle, max + 1);
        return max + 1;
    }

    /** Antwort mit JSON-Body, oder ohne Body (Länge -1) wenn body null ist. */
    private static void antwort(HttpExchange ex, int code, JsonObject body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] b = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }
}
