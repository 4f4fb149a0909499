/*
 * Counts references on entity facts through static add and remove overloads, which also record or
 * drop a referencing rule name where one is given. As an accumulate function, it passes each
 * RuleFactPair whose fact is an Entity to addFact, and passes the same pair to removeFact when it
 * is reversed. The per-call context holds no data, and the numeric result is a constant, so its
 * only effect is on the facts themselves.
 */
package org.drools.compiler.integrationTests;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

import org.drools.compiler.integrationTests.EntityFacts.Entity;
import org.drools.compiler.integrationTests.EntityFacts.LastEntity;
import org.drools.compiler.integrationTests.EntityFacts.PMEntity;
import org.drools.compiler.integrationTests.EntityFacts.RuleFactPair;
import org.kie.api.runtime.rule.AccumulateFunction;

public class FactTracker implements AccumulateFunction{
	
	 public static void addFact( Entity fact ) {
	        fact.incrementReferenceCount();
	}

    /**
     * The count goes up whether or not the rule was newly recorded; the boolean only reports what
     * addReferencingRule returned.
     */
    public static boolean addFact( String rule, Entity fact ) {
        fact.incrementReferenceCount();
        return( fact.addReferencingRule( rule ));
    }

    public static void removeFact( Entity fact ) {
        fact.decrementReferenceCount();
    }

    /**
     * The count goes down whether or not the rule was recorded.
     */
    public static boolean removeFact( String rule, Entity fact ) {
        fact.decrementReferenceCount();
        return( fact.removeReferencingRule( rule ));
    }
    
    public static void addFact( LastEntity fact ) {
        fact.incrementReferenceCount();
  }

    public static void removeFact( LastEntity fact ) {
        fact.decrementReferenceCount();
    }

 // PMEntity
    public static void addFact( PMEntity fact ) {
        fact.incrementReferenceCount();
  }

    public static boolean addFact( String rule, PMEntity fact ) {
        fact.incrementReferenceCount();
        return(fact.addReferencingRule(rule));
  }

    public static void removeFact( PMEntity fact ) {
        fact.decrementReferenceCount();
    }

    public static boolean removeFact( String rule, PMEntity fact ) {
        fact.decrementReferenceCount();
        return(fact.removeReferencingRule(rule));
    }

	/**
	 * Reads and writes nothing, because neither this function nor its context has fields.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		
	}

	public static class TrackFactData implements Externalizable {

		@Override
		public void readExternal(ObjectInput in) throws IOException,
				ClassNotFoundException {
		}

		@Override
		public void writeExternal(ObjectOutput out) throws IOException {
		}
	}

	/**
	 * A fresh, empty context for each accumulate; no state is kept between values.
	 */
	public Serializable createContext() {
	    return new TrackFactData();
	}

	@Override
	public void init(Serializable context) throws Exception {
	   
	}

	@Override
	public void accumulate(Serializable context, Object value) {
	    // Other values, and pairs whose fact is not an Entity, are ignored.
	    if ( value instanceof RuleFactPair ) {
	        RuleFactPair pair = (RuleFactPair) value;
	        if ( pair.getFact() instanceof Entity ) {
                // The cast to Entity selects the two-argument Entity overload, and its boolean
                // result is dropped.
                addFact(pair.getRule(), (Entity) pair.getFact());
            }
        }
	}

	@Override
	public void reverse(Serializable context, Object value) throws Exception {
	    // Mirrors accumulate, so a retracted pair undoes its own increment and rule entry.
	    if ( value instanceof RuleFactPair ) {
            RuleFactPair pair = (RuleFactPair) value;
            if ( pair.getFact() instanceof Entity ) {
                removeFact(pair.getRule(), (Entity) pair.getFact());
            }
        }
		
	}

	@Override
	public Object getResult(Serializable context) throws Exception {
		
		// Always 0; callers get nothing from the result itself.
		return Integer.valueOf(0);
	}

	@Override
	public boolean supportsReverse() {
		// With true, the engine calls reverse when a matched value is retracted, instead of
		// rebuilding the whole accumulation.
		return true;
	}

	@Override
	public Class<?> getResultType() {
		return Integer.class;
	}
	

}
