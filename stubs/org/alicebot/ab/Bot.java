/*
 * A stand-in for the Bot class of the Program AB AIML interpreter (org.alicebot.ab), which no registry
 * reachable here serves. Written from AldeRio's calls and ../shared/aiml-stand-in.md: it reads the
 * categories of every *.aiml file in <path>/<name>/aiml and orders them by the usual AIML priority.
 */
package org.alicebot.ab;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Bot {
    public int categoriesInAIML;
    /** Stands between a pattern and its that, in a category's path and in the input matched against it. */
    static final String THAT = "<THAT>";
    /** The categories, highest priority first. */
    final List<Category> categories = new ArrayList<>();

    static class Category {
        /** The pattern's words, THAT, then the that's words, or "" (anything, tried last) when it has none. */
        String[] path;
        int patternStars;
        Element template;
        String shown;
    }

    public Bot(String name, String path) {
        File[] files = new File(path + File.separator + name + File.separator + "aiml")
                .listFiles((folder, file) -> file.endsWith(".aiml"));
        Arrays.sort(files);
        for (File file : files) {
            try {
                NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                        .getElementsByTagName("category");
                for (int i = 0; i < list.getLength(); i++)
                    add((Element) list.item(i));
            } catch (Exception e) {
                System.out.println("Cannot read " + file + ": " + e);
            }
        }
        categoriesInAIML = categories.size();
        categories.sort(Bot::compare);
    }

    private void add(Element element) {
        Category category = new Category();
        String pattern = "", that = null;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            switch (child.getNodeName()) {
                case "pattern" -> pattern = child.getTextContent();
                case "that" -> that = child.getTextContent();
                case "template" -> category.template = (Element) child;
            }
        }
        String[] patternWords = words(pattern, "*_#^"), thatWords = that == null ? null : words(that, "*_#^");
        List<String> path = new ArrayList<>(Arrays.asList(patternWords));
        category.patternStars = (int) path.stream().filter(Bot::wild).count();
        path.add(THAT);
        path.addAll(that == null ? List.of("") : Arrays.asList(thatWords));
        category.path = path.toArray(new String[0]);
        category.shown = String.join(" ", patternWords) + (that == null ? "" : " <that> " + String.join(" ", thatWords));
        categories.add(category);
    }

    /** Splits text into words, dropping every character but letters, digits, white space and those kept. */
    static String[] words(String text, String kept) {
        String plain = text.replaceAll("[^\\p{L}\\p{N}\\s" + kept + "]", "").trim();
        return plain.isEmpty() ? new String[0] : plain.split("\\s+");
    }

    static boolean wild(String word) {
        return word.length() == 1 && "#_^*".contains(word);
    }

    /** The order in which the matcher tries a word of a path: #, _, an exact word, ^, *, then "". */
    private static int rank(String word) {
        return word.isEmpty() ? 5 : wild(word) ? "#_ ^*".indexOf(word) : 2;
    }

    private static int compare(Category a, Category b) {
        for (int i = 0; i < Math.min(a.path.length, b.path.length); i++) {
            int order = rank(a.path[i]) - rank(b.path[i]);
            if (order == 0)
                order = a.path[i].compareToIgnoreCase(b.path[i]);
            if (order != 0)
                return order;
        }
        return a.path.length - b.path.length;
    }
}
