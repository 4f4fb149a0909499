/*
 * Prints the rule name and the matched facts after each match fires, as "Rule fired:" lines that
 * the driver tests look for. The other agenda callbacks keep the default listener's empty
 * behaviour.
 */
package org.drools.compiler.integrationTests;

import org.kie.api.event.rule.AfterMatchFiredEvent;
import org.kie.api.event.rule.DefaultAgendaEventListener;

/**
 * Prints each rule that fired with the facts it matched.
 */
public class TrackingAgendaEventListener extends DefaultAgendaEventListener {

    @Override
    public void afterMatchFired(AfterMatchFiredEvent event) {
        System.out.println("Rule fired: " + event.getMatch().getRule().getName() + " "
                + event.getMatch().getObjects());
    }
}
