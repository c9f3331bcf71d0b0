// Fills a small ontology through the wiki backend (settings from ~/swConf.xml), then runs both
// query beans as a query page does and prints their HTML.
import drareTo.DrareToKaon;
import garroTia.*;
var backend = new DrareToKaon();
if (!backend.isConceptInModel("Scientist")) {
    backend.newSuperConcept("Scientist");
    backend.newInstance("Albert_Einstein", "Scientist");
    backend.newInstance("Marie_Curie", "Scientist");
    backend.setEntitySitelist("Albert_Einstein", new java.util.Vector(java.util.List.of("http://en.wikipedia.org/wiki/Albert_Einstein")));
}
backend.close();
var query = new QueryBean();
query.setParams(new java.util.HashMap(java.util.Map.of("text", "Scientists")));
query.setQuery("[#Scientist]");
System.out.println(query.getResultHTML());
var template = new QueryTemplateBean();
template.setParams(new java.util.HashMap(java.util.Map.of("text", "Scientist: $who:instance$", "who", "[#Scientist]")));
template.setQuery("[#Scientist]");
System.out.println(template.getResultHTML());
/exit
