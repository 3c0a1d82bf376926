/* Stand-in for the concept-map host: a resource's content, such as a ConceptMap. */
package nlk.base;

public interface Resource {
}
