/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.elements;

import java.util.List;
import org.semanticweb.kaon2.api.KAON2Object;
import org.semanticweb.kaon2.api.KAON2Visitor;

public class DataSome extends KAON2Object implements Description {
    public DataSome(List<DataProperty> dataProperties, DataRange dataRange) {
        super(dataProperties, dataRange);
    }

    @SuppressWarnings("unchecked")
    public List<DataProperty> getDataProperties() {
        return (List<DataProperty>) m_parts[0];
    }

    public DataRange getDataRange() {
        return (DataRange) m_parts[1];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
