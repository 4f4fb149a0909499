/*
 * Assembles an in-memory rule module with a stream-mode default base and session, then compiles it
 * and opens a session on it. Calls must come in order: initializeKfs creates the file system and
 * release id, the read methods add rule text to that file system, and buildRulesAndContainer
 * compiles it and opens the container by that release id. All of these methods share state through
 * the instance fields.
 */
package org.drools.compiler.integrationTests;

import org.drools.compiler.kie.builder.impl.InternalKieModule;
import org.kie.api.KieBase;
import org.kie.api.KieServices;
import org.kie.api.builder.KieBuilder;
import org.kie.api.builder.KieFileSystem;
import org.kie.api.builder.KieModule;
import org.kie.api.builder.Message;
import org.kie.api.builder.ReleaseId;
import org.kie.api.builder.Results;
import org.kie.api.builder.model.KieBaseModel;
import org.kie.api.builder.model.KieModuleModel;
import org.kie.api.conf.EventProcessingOption;
import org.kie.api.definition.KiePackage;
import org.kie.api.definition.rule.Rule;
import org.kie.api.event.rule.DebugAgendaEventListener;
import org.kie.api.io.Resource;
import org.kie.api.runtime.KieContainer;
import org.kie.api.runtime.KieSession;
import org.kie.api.runtime.rule.EntryPoint;
import org.kie.internal.builder.IncrementalResults;

public class DroolsContainer {
    final static String artifactId = "vsc-rule-engine";
    int ver = 0;
    String updateTo = " ";
    KieSession kSession = null;
    ReleaseId releaseId = null;
    KieFileSystem kfs = null;
    final KieServices ks = KieServices.Factory.get();
    KieBuilder kb = null;
    KieContainer kContainer = null;
    KiePackage cepPkg = null;
    Results buildResults = null;
    IncrementalResults results = null;
    KieModuleModel module = null;
    KieBaseModel defaultBase = null;
    final String defaultBaseName = "defaultKBase";
    KieBase kBase = null;
    InternalKieModule kieModule = null;
    KieModule km = null;
    Resource jarRes = null;
    EntryPoint currStream = null;

    void initializeKfs(String baseRuleFileName, String baseRuleFileInKfs, String groupId) {
        // The post-increment uses the old value, so the first call on an instance gives version
        // 1.0.0 and a second call gives 1.0.1.
        updateTo = "1.0." + ver++;
        releaseId = ks.newReleaseId(groupId, artifactId, updateTo);

        kfs = ks.newKieFileSystem();
        // The pom carries releaseId, and buildRulesAndContainer later looks the built module up by
        // that same id.
        kfs.generateAndWritePomXML(releaseId);
        module = ks.newKieModuleModel();
        defaultBase = module.newKieBaseModel(defaultBaseName);
        // Stream mode lets rules treat facts as timed events; marking the base and session as
        // default lets the no-argument newKieSession() pick them.
        defaultBase.setEventProcessingMode(EventProcessingOption.STREAM).setDefault(true);
        defaultBase.newKieSessionModel("defaultKSession").setDefault(true);
        kfs.writeKModuleXML(module.toXML());

        byte[] baseRuleBytes = TestCaseUtils.getRuleBytes(baseRuleFileName);
        // getRuleBytes returns null on a read failure, so neither a failed read nor an empty file
        // adds a resource.
        if (baseRuleBytes != null && baseRuleBytes.length > 0) {
            kfs.write(baseRuleFileInKfs, baseRuleBytes);
        }

    }

    void readTestCaseSpecificRulesFromTraceFile(String repoRuleFile, String repoRuleFileInKfs) {
        String repoRuleText = ExtractRulesFromTrace.getRulesFromTraceFile(repoRuleFile);
        // The extractor returns an empty string when the trace file can't be read or ends early,
        // so nothing is written then.
        if (repoRuleText.length() > 0) {
            kfs.write(repoRuleFileInKfs, repoRuleText);
        }
    }

    void readTestCaseSpecificRulesFromRegularFile(String srcRuleFile, String ruleFileInKfs) {
        byte[] ruleBytes = TestCaseUtils.getRuleBytes(srcRuleFile);
        if (ruleBytes != null && ruleBytes.length > 0)
            kfs.write(ruleFileInKfs, ruleBytes);
    }


    /**
     * Needs initializeKfs first for kfs and releaseId. Returns false on compile errors, or when
     * the named package is missing even though the build succeeded.
     */
    boolean buildRulesAndContainer(String pkgName) {
        kb = ks.newKieBuilder(kfs);
        kb.buildAll();

        // Only errors stop the build here; warnings pass through to container creation.
        if (kb.getResults().hasMessages(Message.Level.ERROR)) {
            System.out.println(kb.getResults().toString());
            return false;
        }

        kContainer = ks.newKieContainer(releaseId);
        kSession = kContainer.newKieSession();
        kSession.addEventListener(new DebugAgendaEventListener());
        kSession.addEventListener(new TrackingAgendaEventListener());
        // Stream facts go in through the entry point named currStream; it is looked up once here
        // and kept in a field.
        currStream = kSession.getEntryPoint("currStream");

        kBase = kContainer.getKieBase(defaultBaseName);
        // pkgName must match the package line of a loaded rule file; otherwise this returns null
        // and the method returns false, though the session already exists.
        cepPkg = kBase.getKiePackage(pkgName);
        if (cepPkg == null) {
            System.out.println("Rule package not found: " + pkgName);
            System.out.println("Finished");
            return false;
        }
        System.out.println(cepPkg.getName() + ":");
        int ruleCount = 0;
        for (Rule oneRule : cepPkg.getRules()) {
            System.out.println("\t" + oneRule.getName());
            ruleCount++;
        }
        System.out.println("Rule count:" + ruleCount);
        // Records memory after garbage collection, with only the rules loaded, as a baseline.
        TestCaseUtils.getMemUsage("rules only:", true);

        return true;

    }


}
