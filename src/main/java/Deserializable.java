interface Deserializable {
    /**
     * Called after the new object is cached, so its fields may refer back to it.
     */
    void readFrom(ObjectReader objectReader);
}
