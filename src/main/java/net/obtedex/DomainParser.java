/*
 * Parses a compact encoded tree of domain labels into an immutable map from domain string to
 * DomainRule. parse walks the top-level nodes. parseLabels reads one label and pushes it on a
 * shared label stack, records an entry when the label ends with a rule character, and recurses
 * into its children. It then pops the label before returning how many chars it read.
 */
package net.obtedex;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.LinkedList;

@GwtCompatible
public final class DomainParser {
    public static final Joiner joiner = Joiner.on("");

    // Parses one encoded node and its children into the builder; returns the number of chars consumed.
    public static int parseLabels(LinkedList<CharSequence> q, CharSequence source, ImmutableMap.Builder<String, DomainRule> b) {
        int l = source.length();
        char termc = Character.MIN_VALUE;

        int i;
        // A label runs up to the first '&', '?', '!', ':' or ','; if none is found, i reaches the
        // end and termc holds the last char read.
        for(i = 0; i < l && (termc = source.charAt(i)) != '&' && termc != '?' && termc != '!' && termc != ':' && termc != ','; ++i) {
            ;
        }

        CharSequence qry = source.subSequence(0, i);
        if(qry.length() > 1) {
            // Labels are stored reversed; surrogate pairs are kept in order.
            StringBuilder rev = new StringBuilder(qry);
            int n = rev.length();
            rev.setCharAt(0, qry.charAt(n - 1));
            for(int j = 1; j < n; ++j) {
                rev.setCharAt(j, qry.charAt(n - 1 - j));
                if(Character.isSurrogatePair(rev.charAt(j), rev.charAt(j - 1))) {
                    char tmp = rev.charAt(j);
                    rev.setCharAt(j, rev.charAt(j - 1));
                    rev.setCharAt(j - 1, tmp);
                }
            }
            qry = rev.toString();
        }
        q.add(0, qry);
        if(termc == '!' || termc == '?' || termc == ':' || termc == ',') {
            // The key is the stack joined with no separator, newest label first; for "x&y??" the
            // child y gives key "yx".
            String domain = joiner.join(q);
            if(domain.length() > 0) {
                DomainRule[] rules = DomainRule.values();
                int k;
                for(k = 0; k < rules.length; ++k) {
                    DomainRule rule = rules[k];
                    if(rule.primary == termc || rule.secondary == termc) {
                        // ':' and ',' map to PRIVATE, '!' and '?' to ICANN; '&' records nothing
                        // and only opens children.
                        b.put(domain, rule);
                        break;
                    }
                }
                if(k == rules.length) {
                    throw new IllegalArgumentException("No enum corresponding to given code: " + termc);
                }
            }
        }
        int p = i + 1;
        // '?' and ',' end a node with no children. The others open a child list that a '?' or ','
        // must close right after the last child's text, or charAt reads past the end. In "x&y??"
        // the child "y?" uses 2 chars, p reaches 4, and the second '?' closes x's list at p 5.
        if(termc != '?' && termc != ',') {
            while(p < l) {
                p += parseLabels(q, source.subSequence(p, l), b);
                char next = source.charAt(p);
                if(next == '?' || next == ',') {
                    ++p;
                    break;
                }
            }
        }
        // The label is popped so siblings and later top-level nodes see the stack as it was on
        // entry.
        q.remove(0);
        return p;
    }

    public static ImmutableMap<String, DomainRule> parse(String encoded) {
        ImmutableMap.Builder<String, DomainRule> builder = ImmutableMap.builder();
        int length = encoded.length();
        // Each top-level node gets its own fresh label stack; build() throws
        // IllegalArgumentException if a domain appears twice.
        for (int i = 0; i < length; i += parseLabels(Lists.newLinkedList(), encoded.subSequence(i, length), builder)) {}
        return builder.build();
    }
}
