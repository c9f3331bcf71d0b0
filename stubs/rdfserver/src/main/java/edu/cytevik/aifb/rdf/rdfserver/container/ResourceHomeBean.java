// Stand-in for the RDF server's Resource entity beans: the home keeps the resources in memory,
// gives each a key on create and answers the finders from that store.
package edu.cytevik.aifb.rdf.rdfserver.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.ejb.ObjectNotFoundException;

import edu.cytevik.aifb.rdf.rdfserver.interfaces.Resource;
import edu.cytevik.aifb.rdf.rdfserver.interfaces.ResourceHome;

class ResourceHomeBean extends Home implements ResourceHome {
	final Map<Integer, ResourceBean> m_resources = new LinkedHashMap<Integer, ResourceBean>();

	public synchronized Resource create(String label) {
		Integer key = m_resources.size() + 1;
		m_resources.put(key, new ResourceBean(key, label));
		return m_resources.get(key);
	}

	public synchronized Resource findByPrimaryKey(Integer primaryKey) throws ObjectNotFoundException {
		ResourceBean resource = m_resources.get(primaryKey);
		if (resource == null)
			throw new ObjectNotFoundException("no Resource with key " + primaryKey);
		return resource;
	}

	public synchronized Collection findByLabel(String label) {
		Collection<Resource> result = new ArrayList<Resource>();
		for (ResourceBean resource : m_resources.values())
			if (Objects.equals(resource.m_label, label))
				result.add(resource);
		return result;
	}

	class ResourceBean extends Bean implements Resource {
		final String m_label;

		ResourceBean(Integer key, String label) {
			super(key, ResourceHomeBean.this);
			m_label = label;
		}
	}
}
