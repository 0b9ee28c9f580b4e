/*
 * Package-private abstract class extending IntermediateModel, adding no members of its own.
 */
package app.model;

abstract class LeafModel extends IntermediateModel {}
