/*
 * Part of the stand-in backend (see Backend): one form or multipart POST, its fields and files.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.MultipartStream;

public class Request {

    /** Form fields in the order sent. */
    public final Map<String, String> fields = new LinkedHashMap<>();
    /** Uploaded files of a multipart POST: part name to the URL the backend serves it at. */
    public final Map<String, String> files = new LinkedHashMap<>();
    public final Backend backend;
    public final Store store;

    private Request(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    /** A field's value, "" when it was not sent. */
    public String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    static Request read(HttpExchange exchange, Backend backend) throws IOException {
        Request request = new Request(backend);
        byte[] body = Backend.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            request.readMultipart(body, boundary.group(1));
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                request.fields.put(name, value);
            }
        }
        return request;
    }

    private void readMultipart(byte[] body, String boundary) throws IOException {
        MultipartStream stream = new MultipartStream(new ByteArrayInputStream(body),
                boundary.getBytes(StandardCharsets.ISO_8859_1), 4096, null);
        boolean more = stream.skipPreamble();
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
        while (more) {
            String headers = stream.readHeaders();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            stream.readBodyData(data);
            Matcher n = name.matcher(headers);
            Matcher f = filename.matcher(headers);
            if (n.find()) {
                if (f.find()) {
                    files.put(n.group(1), backend.saveFile(f.group(1), data.toByteArray()));
                } else {
                    fields.put(n.group(1), data.toString("UTF-8"));
                }
            }
            more = stream.readBoundary();
        }
    }
}
