CREATE TABLE authors (au_web_id INTEGER PRIMARY KEY, au_name TEXT NOT NULL, au_picture TEXT, au_picture_sdcard INTEGER NOT NULL DEFAULT 0);
CREATE TABLE quotes (_quid INTEGER PRIMARY KEY, qu_text TEXT NOT NULL, qu_author INTEGER NOT NULL REFERENCES authors (au_web_id), qu_favorite TEXT NOT NULL DEFAULT '0');
CREATE TABLE settings (notify_me TEXT NOT NULL, background TEXT NOT NULL);
INSERT INTO settings VALUES ('1', '1');
INSERT INTO authors VALUES (1, 'Seneca', 'seneca.png', 0), (2, 'Marcus Aurelius', 'aurelius.png', 0), (3, 'Confucius', 'confucius.png', 0);
INSERT INTO quotes (_quid, qu_text, qu_author) VALUES
 (1, 'Luck is what happens when preparation meets opportunity.', 1),
 (2, 'While we are postponing, life speeds by.', 1),
 (3, 'We suffer more often in imagination than in reality.', 1),
 (4, 'The happiness of your life depends upon the quality of your thoughts.', 2),
 (5, 'Waste no more time arguing what a good man should be. Be one.', 2),
 (6, 'Very little is needed to make a happy life.', 2),
 (7, 'It does not matter how slowly you go as long as you do not stop.', 3),
 (8, 'Real knowledge is to know the extent of one''s ignorance.', 3),
 (9, 'Everything has beauty, but not everyone sees it.', 3);
