/*
 * Defines the fact types the rules match and FactTracker updates. Entity holds an immutable id and
 * timestamp plus two mutable pieces of state: a reference count and the set of rule names
 * referencing it. Both are changed only from outside, through the increment/decrement and
 * add/remove methods. PMEntity and LastEntity add no state, so rules can tell them apart only by
 * type. RuleFactPair ties a rule name to a fact; inserting one raises that fact's count and rule
 * set, and deleting it undoes both.
 */
package org.drools.compiler.integrationTests;

import java.util.HashSet;
import java.util.Set;

/**
 * Facts the rules match and FactTracker counts references on.
 */
public class EntityFacts {

    /**
     * An event with an id and a timestamp; counts how often it is referenced and by which rules.
     */
    public static class Entity {
        private final int id;
        private final long timestamp;
        /**
         * Starts at zero and moves one step per increment or decrement call.
         */
        private int referenceCount = 0;
        /**
         * Being a set, a rule added twice is kept once, so the set can be smaller than
         * referenceCount.
         */
        private final Set<String> referencingRules = new HashSet<String>();

        public Entity(int id, long timestamp) {
            this.id = id;
            this.timestamp = timestamp;
        }

        public int getId() {
            return id;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getReferenceCount() {
            return referenceCount;
        }

        /**
         * Returns the field itself rather than a copy, so changes made by the caller show up in
         * this entity.
         */
        public Set<String> getReferencingRules() {
            return referencingRules;
        }

        public void incrementReferenceCount() {
            referenceCount++;
        }

        public void decrementReferenceCount() {
            referenceCount--;
        }

        /**
         * Returns false when the rule was already present, which lets a caller tell a first
         * reference from a repeat.
         */
        public boolean addReferencingRule(String rule) {
            return referencingRules.add(rule);
        }

        /**
         * Returns false when the rule was not present.
         */
        public boolean removeReferencingRule(String rule) {
            return referencingRules.remove(rule);
        }

        @Override
        public String toString() {
            // getSimpleName reports the runtime class, so subclasses print as PMEntity or
            // LastEntity with the same fields.
            return getClass().getSimpleName() + "[id=" + id + ", timestamp=" + timestamp
                    + ", referenceCount=" + referenceCount + ", rules=" + referencingRules + "]";
        }
    }

    /**
     * Matched by rules as its own type; a pattern on Entity can still match it through
     * inheritance.
     */
    public static class PMEntity extends Entity {
        public PMEntity(int id, long timestamp) {
            super(id, timestamp);
        }
    }

    public static class LastEntity extends Entity {
        public LastEntity(int id, long timestamp) {
            super(id, timestamp);
        }
    }

    /**
     * A fact paired with the name of the rule that references it, as trackFacts accumulates it.
     */
    public static class RuleFactPair {
        private final String rule;
        private final Object fact;

        public RuleFactPair(String rule, Object fact) {
            this.rule = rule;
            this.fact = fact;
        }

        public String getRule() {
            return rule;
        }

        public Object getFact() {
            return fact;
        }
    }
}
