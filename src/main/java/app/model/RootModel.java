package app.model;

/**
 * Top of the model chain RootModel, IntermediateModel, LeafModel; it has no members.
 */
abstract class RootModel {}
