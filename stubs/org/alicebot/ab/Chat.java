/*
 * A stand-in for the Chat class of the Program AB AIML interpreter (org.alicebot.ab), which no registry
 * reachable here serves. Written from AldeRio's calls and ../shared/aiml-stand-in.md: one conversation
 * with a Bot, with its own predicates and its own last reply.
 */
package org.alicebot.ab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class Chat {
    private static final String SENTENCE_END = "[.?!](?=\\s|$)";
    private final Bot bot;
    private final Map<String, String> predicates = new HashMap<>();
    private final Random random = new Random();
    /** The last sentence of the bot's previous reply. */
    private String that = "";

    public Chat(Bot bot) {
        this.bot = bot;
    }

    public String multisentenceRespond(String input) {
        List<String> replies = new ArrayList<>();
        for (String sentence : input.split(SENTENCE_END)) {
            if (sentence.isBlank())
                continue;
            String reply = respond(sentence);
            String[] said = reply.split(SENTENCE_END);
            that = said.length == 0 ? "" : said[said.length - 1];
            replies.add(reply);
        }
        return String.join(" ", replies);
    }

    private String respond(String sentence) {
        String[] words = Bot.words(sentence, "");
        List<String> input = new ArrayList<>(Arrays.asList(words));
        // The matched input is the sentence's words, THAT, then the words of the previous reply.
        // Unlike Program AB, no topic is added, so <topic> plays no part in matching.
        input.add(Bot.THAT);
        input.addAll(Arrays.asList(Bot.words(that, "")));
        String[] matched = input.toArray(new String[0]);
        for (Bot.Category category : bot.categories) {
            List<String> stars = new ArrayList<>();
            if (match(category.path, 0, matched, 0, stars)) {
                System.out.println("Matched: " + String.join(" ", words) + " -> " + category.shown);
                return eval(category.template, stars.subList(0, category.patternStars),
                        stars.subList(category.patternStars, stars.size())).replaceAll("\\s+", " ").trim();
            }
        }
        return "";
    }

    /** Matches path[p..] against input[i..], trying the fewest words for each wildcard first. */
    private static boolean match(String[] path, int p, String[] input, int i, List<String> stars) {
        if (p == path.length)
            return i == input.length;
        String word = path[p];
        if (word.isEmpty())
            return true;
        if (!Bot.wild(word))
            return i < input.length && word.equalsIgnoreCase(input[i]) && match(path, p + 1, input, i + 1, stars);
        for (int end = "#^".contains(word) ? i : i + 1; end <= input.length; end++) {
            if (match(path, p + 1, input, end, stars)) {
                stars.add(0, String.join(" ", Arrays.copyOfRange(input, i, end)));
                return true;
            }
        }
        return false;
    }

    private String eval(Node node, List<String> stars, List<String> thatStars) {
        if (node instanceof Text)
            return node.getNodeValue();
        if (!(node instanceof Element element))
            return "";
        String name = element.getAttribute("name");
        switch (element.getNodeName()) {
            case "star":
                return star(stars, element);
            case "thatstar":
                return star(thatStars, element);
            case "sr":
                return respond(star(stars, element));
            case "srai":
                return respond(content(element, stars, thatStars));
            case "set":
                String value = content(element, stars, thatStars).trim();
                predicates.put(name, value);
                return value;
            case "get":
                return get(name);
            case "think":
                content(element, stars, thatStars);
                return "";
            case "condition":
                if (element.hasAttribute("value"))
                    return element.getAttribute("value").equalsIgnoreCase(get(name)) ? content(element, stars, thatStars) : "";
                for (Element item : items(element)) {
                    String key = item.hasAttribute("name") ? item.getAttribute("name") : name;
                    if (!item.hasAttribute("value") || item.getAttribute("value").equalsIgnoreCase(get(key)))
                        return content(item, stars, thatStars);
                }
                return "";
            case "random":
                List<Element> items = items(element);
                return items.isEmpty() ? "" : content(items.get(random.nextInt(items.size())), stars, thatStars);
            default:
                return content(element, stars, thatStars);
        }
    }

    private String content(Element element, List<String> stars, List<String> thatStars) {
        StringBuilder text = new StringBuilder();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
            text.append(eval(child, stars, thatStars));
        return text.toString();
    }

    private static List<Element> items(Element element) {
        List<Element> items = new ArrayList<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
            if (child.getNodeName().equals("li"))
                items.add((Element) child);
        return items;
    }

    private static String star(List<String> stars, Element element) {
        int index = element.hasAttribute("index") ? Integer.parseInt(element.getAttribute("index")) : 1;
        return index <= stars.size() ? stars.get(index - 1) : "";
    }

    private String get(String name) {
        // An unset predicate reads as an empty string here, whereas Program AB returns its default
        // value "unknown".
        return predicates.getOrDefault(name, "");
    }
}
