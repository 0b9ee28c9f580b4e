/*
 * Package-private abstract layer between RootModel and LeafModel, with no members of its own.
 */
package app.model;

abstract class IntermediateModel extends RootModel {}
