/*
 * Stands in for the online subtitle service that DownloadSubtitlesActivity talks to over XML-RPC
 * (GetSubLanguages, LogIn, SearchSubtitles, DownloadSubtitles), which can't be reached here. It
 * runs on this machine and serves a folder of videos and their subtitles, each subtitle named
 * "<video name>.<language id>.srt" (the video's name with or without its extension, e.g. "clip.mp4"
 * with "clip.en.srt"). network.ApiClient is pointed at it through the system property
 * "subtitles.api.url" (see url()).
 */
package subtitleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SubtitleServer implements HttpHandler {

    public final File folder;
    /** Null accepts every LogIn; otherwise only this password gets a token. */
    public volatile String password;
    /** Waits this long before each answer, like a slow network. */
    public volatile long delayMillis;
    /** While set, every call gets HTTP 503. */
    public volatile boolean unavailable;

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** IDSubtitleFile of each subtitle file, given out as the files are first seen. */
    private final Map<String, Integer> ids = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public SubtitleServer(File folder) {
        this.folder = folder;
    }

    /** Listens on the loopback address; port 0 takes a free port. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return url();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (delayMillis > 0) {
                Thread.sleep(delayMillis);
            }
            if (unavailable) {
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getDocumentElement();
            List<Object> params = new ArrayList<>();
            for (Element param : children(child(call, "params"))) {
                params.add(decode(child(param, "value")));
            }
            Map<String, Object> answer = call(child(call, "methodName").getTextContent().trim(), params);
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><params><param><value>");
            encode(xml, answer);
            byte[] body = xml.append("</value></param></params></methodResponse>").toString()
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // The client went away (a cancelled call or a time-out).
        } catch (Exception e) {
            // Not a call this service understands.
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> call(String method, List<Object> params) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (method.equals("LogIn")) {
            // Only the password is checked, and the user name is ignored, unlike the real service,
            // which checks both against an account.
            if (password != null && !password.equals(params.get(1))) {
                answer.put("status", "401 Unauthorized");
                return answer;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            // Tokens are kept until the server stops and never expire, while the real service ends
            // idle sessions.
            tokens.add(token);
            answer.put("token", token);
        } else if (method.equals("GetSubLanguages")) {
            Locale shownIn = Locale.forLanguageTag(params.isEmpty() ? "en" : (String) params.get(0));
            Set<String> codes = new TreeSet<>();
            // Only languages that have a subtitle file in the folder are listed, where the real
            // service lists every language it supports. Each entry also lacks the real
            // SubLanguageID field.
            for (File subtitle : subtitles()) {
                codes.add(language(subtitle));
            }
            List<Object> data = new ArrayList<>();
            for (String code : codes) {
                Map<String, Object> language = new LinkedHashMap<>();
                language.put("ISO639", code);
                language.put("LanguageName", Locale.forLanguageTag(code).getDisplayLanguage(shownIn));
                data.add(language);
            }
            answer.put("data", data);
        } else if (!tokens.contains(params.get(0))) {
            answer.put("status", "401 Unauthorized");
            return answer;
        } else if (method.equals("SearchSubtitles")) {
            answer.put("data", search((List<?>) params.get(1)));
        } else if (method.equals("DownloadSubtitles")) {
            List<Object> data = new ArrayList<>();
            for (Object id : (List<?>) params.get(1)) {
                for (File subtitle : subtitles()) {
                    if (id(subtitle).equals(id)) {
                        Map<String, Object> file = new LinkedHashMap<>();
                        file.put("idsubtitlefile", String.valueOf(id));
                        file.put("data", gzipBase64(Files.readAllBytes(subtitle.toPath())));
                        data.add(file);
                    }
                }
            }
            answer.put("data", data);
        } else {
            // Calls that the real service also answers, such as LogOut and NoOperation, get this
            // status here.
            answer.put("status", "405 Method not allowed");
            return answer;
        }
        answer.put("status", "200 OK");
        return answer;
    }

    /**
     * Each criterion names a video by hash and byte size and, optionally, comma-separated language
     * ids; the subtitles of the matching videos in those languages are listed.
     */
    private List<Object> search(List<?> criteria) throws IOException {
        List<Object> found = new ArrayList<>();
        for (Object criterion : criteria) {
            Map<?, ?> query = (Map<?, ?>) criterion;
            Object languages = query.get("sublanguageid");
            List<String> wanted = languages == null || languages.toString().isEmpty()
                    ? null : Arrays.asList(languages.toString().split(","));
            // A criterion without moviebytesize makes this throw, so the whole call gets HTTP 400.
            // The real service also accepts text queries that carry no hash.
            long size = (long) Double.parseDouble(String.valueOf(query.get("moviebytesize")));
            for (File video : videos()) {
                if (video.length() != size || !hash(video).equalsIgnoreCase(String.valueOf(query.get("moviehash")))) {
                    continue;
                }
                for (File subtitle : subtitles()) {
                    String code = language(subtitle);
                    String movie = subtitle.getName().substring(0, subtitle.getName().length() - code.length() - 5);
                    boolean ofVideo = movie.equals(video.getName()) || movie.equals(baseName(video.getName()));
                    // Ids are matched against the file names as written, so the real service's
                    // "all" finds nothing here.
                    if (ofVideo && (wanted == null || wanted.contains(code))) {
                        Map<String, Object> result = new LinkedHashMap<>();
                        result.put("IDSubtitleFile", String.valueOf(id(subtitle)));
                        result.put("SubFileName", subtitle.getName());
                        result.put("SubEncoding", "UTF-8");
                        result.put("ISO639", code);
                        result.put("LanguageName", Locale.forLanguageTag(code).getDisplayLanguage(Locale.ENGLISH));
                        result.put("MovieHash", hash(video));
                        result.put("MovieName", baseName(video.getName()));
                        found.add(result);
                    }
                }
            }
        }
        return found;
    }

    private List<File> subtitles() {
        List<File> subtitles = new ArrayList<>();
        for (File file : files()) {
            if (file.getName().matches(".+\\.[A-Za-z]{2,3}\\.srt")) {
                subtitles.add(file);
            }
        }
        return subtitles;
    }

    private List<File> videos() {
        List<File> videos = new ArrayList<>();
        for (File file : files()) {
            if (!file.getName().endsWith(".srt")) {
                videos.add(file);
            }
        }
        return videos;
    }

    private List<File> files() {
        File[] files = folder.listFiles(File::isFile);
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort(null);
        return list;
    }

    private Integer id(File subtitle) {
        synchronized (ids) {
            return ids.computeIfAbsent(subtitle.getName(), name -> 1000 + ids.size());
        }
    }

    private static String language(File subtitle) {
        String name = subtitle.getName();
        String withoutSrt = name.substring(0, name.length() - 4);
        return withoutSrt.substring(withoutSrt.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The service's video hash: the byte size plus the 64-bit little-endian words of the first and
     * the last 64 KiB (or of the whole file when smaller), summed with overflow, as 16 hex digits.
     */
    public static String hash(File video) throws IOException {
        long size = video.length();
        byte[] chunk = new byte[(int) Math.min(65536, size)];
        long hash = size;
        try (RandomAccessFile in = new RandomAccessFile(video, "r")) {
            for (long start : new long[]{0, size - chunk.length}) {
                in.seek(start);
                in.readFully(chunk);
                for (int i = 0; i + 8 <= chunk.length; i += 8) {
                    for (int b = 0; b < 8; b++) {
                        hash += (long) (chunk[i + b] & 0xff) << (8 * b);
                    }
                }
            }
        }
        return String.format(Locale.ROOT, "%016x", hash);
    }

    private static String gzipBase64(byte[] bytes) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(bytes);
        }
        return Base64.getEncoder().encodeToString(zipped.toByteArray());
    }

    /** An XML-RPC value as String, Integer, Double, Boolean, Map (struct) or List (array). */
    private static Object decode(Element value) {
        List<Element> typed = children(value);
        if (typed.isEmpty()) {
            return value.getTextContent();
        }
        Element element = typed.get(0);
        String text = element.getTextContent().trim();
        switch (element.getTagName()) {
            case "int":
            case "i4":
                return Integer.valueOf(text);
            case "double":
                return Double.valueOf(text);
            case "boolean":
                return text.equals("1");
            case "struct":
                Map<String, Object> struct = new LinkedHashMap<>();
                for (Element member : children(element)) {
                    struct.put(child(member, "name").getTextContent().trim(), decode(child(member, "value")));
                }
                return struct;
            case "array":
                List<Object> array = new ArrayList<>();
                for (Element item : children(child(element, "data"))) {
                    array.add(decode(item));
                }
                return array;
            default:
                return element.getTextContent();
        }
    }

    /** Structs and arrays as such; everything else as a string, which is how the client reads it. */
    private static void encode(StringBuilder xml, Object value) {
        if (value instanceof Map) {
            xml.append("<struct>");
            for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
                xml.append("<member><name>").append(member.getKey()).append("</name><value>");
                encode(xml, member.getValue());
                xml.append("</value></member>");
            }
            xml.append("</struct>");
        } else if (value instanceof List) {
            xml.append("<array><data>");
            for (Object item : (List<?>) value) {
                xml.append("<value>");
                encode(xml, item);
                xml.append("</value>");
            }
            xml.append("</data></array>");
        } else {
            xml.append("<string>").append(String.valueOf(value).replace("&", "&amp;")
                    .replace("<", "&lt;").replace(">", "&gt;")).append("</string>");
        }
    }

    private static List<Element> children(Node parent) {
        List<Element> elements = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static Element child(Element parent, String name) {
        for (Element element : children(parent)) {
            if (element.getTagName().equals(name)) {
                return element;
            }
        }
        throw new IllegalArgumentException("no <" + name + "> in <" + parent.getTagName() + ">");
    }
}
