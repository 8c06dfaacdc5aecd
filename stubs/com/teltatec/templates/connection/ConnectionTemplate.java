package com.teltatec.templates.connection;

import java.io.Serializable;
import java.util.List;

import org.sourceid.saml20.adapter.conf.SimpleFieldList;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.domain.ConnectionBase;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A template that the host's connection wizard uses to build a connection from the fields it shows.
 */
public interface ConnectionTemplate extends Serializable {

    String getId();

    String getDescription();

    String getNote();

    List<String> checkPrerequisites();

    List<FieldDescriptor> getFieldDescriptors();

    ConnectionBase getConnection(SimpleFieldList fieldList);
}
