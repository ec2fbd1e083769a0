/*
 * Declares an application class that adds nothing to AbstractApplication's inherited behaviour.
 */
package com.galtenia;

import com.galtenia.commons.AbstractApplication;

public class TemplateApplication extends AbstractApplication {}
