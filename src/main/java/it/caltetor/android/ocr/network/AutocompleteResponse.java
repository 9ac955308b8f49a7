/*
 * Holds the list of suggestions parsed from an autocomplete JSON body.
 */
package it.caltetor.android.ocr.network;

import it.caltetor.android.models.Suggestion;

import java.util.List;

public class AutocompleteResponse {
	public List<Suggestion> suggestion;
}
