/*
 * Validates an uploaded metadata field by handing its raw bytes to the shared helper, which throws
 * ValidationException unless the content imports as exactly one SP connection.
 */
package com.teltatec.connection.template.aws;

import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/**
 * This class validates that an uploaded metadata file is valid.
 */
public class MetadataFileUploadFieldValidator implements FieldValidator {
	
	// Fields -----------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	
	// Methods ----------------------------------------------------------------
	@Override
	public void validate(Field field) throws ValidationException {
		// The bytes are parsed from memory, so no path or existence check applies here.
		byte[] metadataByteArray = field.getFileValueAsByteArray();

		MetadataValidationHelper.getInstance().
			validateMetadata(metadataByteArray);
	}
}
