[
  {"flag": 1, "questionId": "q1", "mp3": "B2001U2/media/q1.mp3", "delay": "00:01.000", "display": "1"},
  {"flag": 1, "questionId": "q2", "mp3": "B2001U2/media/q2.mp3", "delay": "00:01.000", "display": "1"}
]
