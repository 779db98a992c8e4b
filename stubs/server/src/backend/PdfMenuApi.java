package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The client's PDF menu, written from the catalogs it holds: one page a catalog (its name, then
 * each group's items with their prices), for every store. No catalogs answer 404.
 * GET {api}/clients/{clientId}/menu.pdf -> application/pdf
 */
class PdfMenuApi implements BackendServer.Api {

    private final BackendServer backend;

    PdfMenuApi(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        Matcher m = BackendServer.match(r, "GET", BackendServer.API + "/clients/([^/]+)/menu.pdf", path);
        if (m == null) {
            return BackendServer.NOT_MINE;
        }
        backend.client(m.group(1));
        List<String> pages = new ArrayList<>();
        for (Map.Entry<String, JsonNode> store : backend.data.get("catalogs").properties()) {
            for (JsonNode catalog : store.getValue()) {
                StringBuilder page = new StringBuilder("BT /F1 18 Tf 50 780 Td (" + escape(catalog.path("name").asText()) + ") Tj /F1 12 Tf");
                for (JsonNode group : catalog.path("groups")) {
                    for (JsonNode item : group.path("items")) {
                        page.append(" 0 -20 Td (").append(escape(group.path("name").asText() + ": " + item.path("name").asText()
                                + "  " + String.format("%.2f", item.path("price").asDouble() / 1000))).append(") Tj");
                    }
                }
                pages.add(page.append(" ET").toString());
            }
        }
        if (pages.isEmpty()) {
            throw new BackendServer.Failure(404, "MENU_NOT_FOUND", "No menu for client " + m.group(1));
        }
        r.exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        return pdf(pages);
    }

    /** A PDF of these page contents: objects 1 catalog, 2 pages, 3 font, then a page and its content each. */
    private static byte[] pdf(List<String> pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + pages.get(i).length() + " >>\nstream\n" + pages.get(i) + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
