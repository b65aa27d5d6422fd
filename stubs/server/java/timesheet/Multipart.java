// Stand-in for the app's time-sheet server (not a real server), for the app's start and tests.
// Reads a multipart/form-data body (RFC 7578) by its boundary; enough for the app's photo upload.
package timesheet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Multipart {

    /** One form-data part; filename and contentType are null when the part does not carry them. */
    record Part(String name, String filename, String contentType, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** Parts in body order. Throws IllegalArgumentException on a body that is not well-formed. */
    static List<Part> parse(String contentType, byte[] body) {
        String boundary = contentType == null ? null : param(contentType, "boundary");
        if (boundary == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            throw new IllegalArgumentException("Expected multipart/form-data with a boundary");
        }
        byte[] first = ascii("--" + boundary);
        // Every later delimiter follows the CRLF that ends the previous part's content.
        byte[] next = ascii("\r\n--" + boundary);
        byte[] crlf = ascii("\r\n");
        byte[] blankLine = ascii("\r\n\r\n");

        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            throw new IllegalArgumentException("No multipart boundary in the body");
        }
        pos += first.length;
        while (true) {
            if (startsWith(body, pos, ascii("--"))) {
                return parts;
            }
            if (!startsWith(body, pos, crlf)) {
                throw new IllegalArgumentException("Malformed multipart delimiter");
            }
            pos += crlf.length;
            // Searching from the delimiter's own CRLF also finds the blank line of a part without headers.
            int headerEnd = indexOf(body, blankLine, pos - crlf.length);
            if (headerEnd < 0) {
                throw new IllegalArgumentException("Multipart part without a header end");
            }
            int start = headerEnd + blankLine.length;
            int end = indexOf(body, next, start);
            if (end < 0) {
                throw new IllegalArgumentException("Multipart body without a closing boundary");
            }
            String headers = new String(body, pos, Math.max(0, headerEnd - pos), StandardCharsets.UTF_8);
            String name = null;
            String filename = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equalsIgnoreCase("Content-Disposition")) {
                    name = param(value, "name");
                    filename = param(value, "filename");
                } else if (key.equalsIgnoreCase("Content-Type")) {
                    type = value;
                }
            }
            parts.add(new Part(name, filename, type, Arrays.copyOfRange(body, start, end)));
            pos = end + next.length;
        }
    }

    /** Value of a `key=value` or `key="value"` parameter of a header value, or null. */
    static String param(String header, String key) {
        List<String> pieces = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < header.length(); i++) {
            char c = header.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '\\' && quoted && i + 1 < header.length()) {
                piece.append(header.charAt(++i));
                continue;
            } else if (c == ';' && !quoted) {
                pieces.add(piece.toString());
                piece.setLength(0);
                continue;
            }
            piece.append(c);
        }
        pieces.add(piece.toString());
        // The first piece is the value itself (e.g. "form-data"), not a parameter.
        for (String p : pieces.subList(1, pieces.size())) {
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String value = p.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static boolean startsWith(byte[] data, int at, byte[] prefix) {
        if (at < 0 || at + prefix.length > data.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[at + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        for (int i = Math.max(0, from); i + target.length <= data.length; i++) {
            if (startsWith(data, i, target)) {
                return i;
            }
        }
        return -1;
    }
}
